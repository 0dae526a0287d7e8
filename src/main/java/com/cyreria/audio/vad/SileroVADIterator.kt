package com.cyreria.audio.vad

import android.util.Log

/**
 * VAD Iterator for detecting speech start/end events
 */
class SileroVADIterator(
    private val config: SileroVADConfig,
    private val model: SileroVADModel
) {
    // State
    private var triggered = false
    /**
     * Zero means no silence is pending. Otherwise it holds the sample index where probability
     * first fell below negThreshold while triggered.
     */
    private var tempEnd = 0 // Sample index where silence started
    private var currentSample = 0 // Total samples processed

    // Thresholds
    private val threshold get() = config.threshold
    /**
     * Speech ends only below a lower bar than it starts at. Threshold 0.5 gives 0.35, and
     * thresholds under 0.25 hit the 0.1 floor.
     */
    private val negThreshold = maxOf(0.1f, config.threshold - 0.15f) // Hysteresis
    /**
     * 100 ms at 16 kHz is 1600 samples. With 512-sample windows the end fires four windows after
     * silence begins, since 2048 >= 1600.
     */
    private val minSilenceSamples = config.minSilenceDurationMs * config.sampleRate / 1000
    private val speechPadSamples = config.speechPaddingMs * config.sampleRate / 1000
    private val windowSize = config.windowSizeSamples

    // Buffer
    private val buffer = mutableListOf<Short>()
    private var currentProbability = 0f

    /**
     * Process audio samples and return any speech events
     *
     * @param samples 16-bit PCM audio samples
     * @return List of speech events (may be empty)
     */
    fun process(samples: ShortArray): List<VADIteratorEvent> {
        // Samples short of a full window stay buffered for the next call. Event indices count from
        // the last reset, not from each call.
        buffer.addAll(samples.toList())
        val events = mutableListOf<VADIteratorEvent>()

        // Process complete windows
        while (buffer.size >= windowSize) {
            val event = processWindow()
            if (event != null) {
                events.add(event)
            }
        }

        return events
    }

    private fun processWindow(): VADIteratorEvent? {
        // Extract window
        val window = ShortArray(windowSize) { buffer[it] }

        // Run inference
        val probResult = model.infer(window)

        // A failed window still advances currentSample so later indices stay aligned with the
        // input. Detection state is left unchanged.
        if (probResult.isFailure) {
            Log.w(TAG, "VAD inference failed: ${probResult.exceptionOrNull()?.message}")
            // Remove processed samples and continue
            repeat(windowSize) { buffer.removeAt(0) }
            currentSample += windowSize
            return null
        }

        val prob = probResult.getOrThrow()
        currentProbability = prob

        var event: VADIteratorEvent? = null

        if (prob >= threshold && !triggered) {
            // Speech start
            triggered = true
            // Start moves back by the padding, clamped at 0. A window starting at 1024 with 480
            // padding samples reports 544.
            val startSample = maxOf(0, currentSample - speechPadSamples)
            event = VADIteratorEvent.SpeechStart(startSample)
            Log.d(TAG, "SpeechStart at sample $startSample (prob: ${"%.2f".format(prob)})")

        } else if (triggered && tempEnd == 0 && prob < negThreshold) {
            // Silence started
            tempEnd = currentSample

        } else if (triggered && tempEnd > 0 && prob >= negThreshold) {
            // Speech resumed - reset silence timer
            tempEnd = 0

        } else if (triggered && tempEnd > 0) {
            // Check if silence duration exceeded
            val silenceDuration = currentSample - tempEnd
            if (silenceDuration >= minSilenceSamples) {
                // Speech end
                val endSample = currentSample
                triggered = false
                tempEnd = 0
                event = VADIteratorEvent.SpeechEnd(endSample)
                Log.d(TAG, "SpeechEnd at sample $endSample")
            }
        }

        // Remove processed samples from buffer
        repeat(windowSize) { buffer.removeAt(0) }
        // The increment comes after the checks, so events carry the index of the first sample of
        // the window that caused them.
        currentSample += windowSize

        return event
    }

    /**
     * Reset the iterator to initial state
     */
    fun reset() {
        triggered = false
        tempEnd = 0
        currentSample = 0
        currentProbability = 0f
        buffer.clear()
        model.reset()
    }

    /**
     * Get current speech probability
     */
    fun probability(): Float = currentProbability

    /**
     * Check if currently in speech
     */
    fun isInSpeech(): Boolean = triggered

    /**
     * Snapshot of the iterator state
     */
    fun statistics(): VADStatistics = VADStatistics(triggered, currentSample, currentProbability, buffer.size)

    /**
     * Close and release resources
     */
    fun close() {
        model.close()
    }

    companion object {
        private const val TAG = "SileroVADIterator"

        /**
         * Always fails: model loading needs a Context
         */
        fun create(config: SileroVADConfig = SileroVADConfig.default()): Result<SileroVADIterator> {
            return Result.failure(IllegalStateException("Use create(context, config) instead"))
        }
    }
}
