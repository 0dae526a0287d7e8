package com.cyreria.audio.vad

import android.content.Context
import android.util.Log
import kotlin.math.sqrt

/**
 * VAD Service - local speech detection on PCM frames.
 *
 * Each frame is either encoded, kept in a small pre-speech buffer, or skipped,
 * depending on the Silero VAD events and the current speech state.
 */
class VADService(private val mode: VADMode) {

    /**
     * create() defaults to SILERO, the only mode for which an iterator is ever built.
     */
    companion object {
        private const val TAG = "VADService"

        fun create(): VADService = VADService(VADMode.SILERO)

        fun create(mode: VADMode) = VADService(mode)
    }

    private var iterator: SileroVADIterator? = null
    // Track if initialization was attempted (lazy - only on first use)
    private var initAttempted = false

    // Pre-speech ring buffer: stores [samples, data] pairs so the speech onset is not clipped
    private var preBuffer: MutableList<Pair<ShortArray, ByteArray>> = mutableListOf()
    private val maxPreBufferSize = 4  // frames kept as pre-roll

    /**
     * Lazy initialize VAD iterator on first use.
     */
    fun ensureInitialized(context: Context): Boolean {
        if (iterator != null) return true  // Already initialized
        if (initAttempted) return false     // Already tried and failed

        // Set before the attempt so a failed load is not retried on every frame; only reset()
        // clears it again.
        initAttempted = true

        if (mode == VADMode.SILERO) {
            Log.i(TAG, "Lazy initializing Silero VAD...")

            val config = SileroVADConfig.default()
            val modelResult = SileroVADModel.create(context, config)

            // onSuccess and onFailure are inline, so the returns inside them leave
            // ensureInitialized itself, not just the lambda.
            modelResult.onSuccess { model ->
                iterator = SileroVADIterator(config, model)
                Log.i(TAG, "Silero VAD initialized successfully")
                return true
            }.onFailure { error ->
                Log.e(TAG, "Failed to initialize Silero VAD: ${error.message}")
                return false
            }
        }
        // ENERGY and DISABLED end here too, so process() encodes every frame for those modes.
        return false
    }

    /**
     * Check if VAD is ready.
     */
    fun isAvailable(): Boolean = iterator != null

    /**
     * Process PCM frame and decide if it should be encoded.
     *
     * @param samples Raw PCM 16-bit samples
     * @param data The data belonging to this frame
     * @return VADProcessResult indicating what to do with this chunk
     */
    fun process(
        context: Context,
        samples: ShortArray,
        data: ByteArray
    ): VADProcessResult {
        // Lazy init on first use
        if (!ensureInitialized(context)) {
            // Init failed - encode everything (safe fallback)
            return VADProcessResult.ENCODE_CURRENT
        }

        val iter = iterator ?: return VADProcessResult.ENCODE_CURRENT
        val result = iter.process(samples)

        // Only the first event of this frame is handled
        val event = result.firstOrNull()
        // When one frame yields several events, only the first counts; a start and an end in the
        // same frame act as a start.
        when (event) {
            is VADIteratorEvent.SpeechStart -> {
                Log.d(TAG, "Speech started at sample ${event.sampleIndex} (prob: ${String.format("%.2f", iter.probability())})")
                // The pre-buffer is not drained here; the caller fetches the onset frames with
                // drainPreBuffer().
                return VADProcessResult.ENCODE_CURRENT
            }
            is VADIteratorEvent.SpeechEnd -> {
                Log.d(TAG, "Speech ended at sample ${event.sampleIndex}")
                // The frame that closes speech is skipped and not buffered, so it never becomes
                // pre-roll.
                return VADProcessResult.SKIP
            }
            null -> {
                // No event - use current state
            }
        }

        // Return based on current speech state
        return if (iter.isInSpeech()) {
            VADProcessResult.ENCODE_CURRENT
        } else {
            // Not in speech - buffer but don't send
            addToPreBuffer(samples, data)
            VADProcessResult.BUFFER_ONLY
        }
    }

    /**
     * Get buffered pre-speech segments (for onset replay) and clear the buffer.
     */
    fun drainPreBuffer(): List<Pair<ShortArray, ByteArray>> {
        val buffer = preBuffer.toList()
        preBuffer.clear()
        return buffer
    }

    /**
     * Check if there are pending segments in pre-buffer.
     */
    fun hasPreBufferData(): Boolean = preBuffer.isNotEmpty()

    /**
     * Reset for new recording session (clears state and forces re-init).
     */
    fun reset() {
        // The iterator's model is closed, not only reset, since the next process() loads a fresh one.
        iterator?.close()
        preBuffer.clear()
        initAttempted = false
        // Nulling the iterator with initAttempted false makes the next process() load a fresh
        // model.
        iterator = null
        Log.d(TAG, "Reset for new session")
    }

    /**
     * Close and release resources.
     */
    fun close() {
        iterator?.close()
        iterator = null
    }

    /**
     * Get current probability (for debugging/visualization).
     */
    fun currentProbability(): Float = iterator?.probability() ?: 1f

    /**
     * Check if currently in speech.
     */
    fun isInSpeech(): Boolean = iterator?.isInSpeech() ?: true

    /**
     * Add to pre-speech ring buffer (for anti-clipping onset protection).
     */
    private fun addToPreBuffer(samples: ShortArray, data: ByteArray) {
        preBuffer.add(samples to data)
        if (preBuffer.size > maxPreBufferSize) {
            // Drops the oldest frame so at most 4 are kept; a fifth non-speech frame evicts the
            // first.
            preBuffer.removeAt(0)
        }
    }

    /**
     * Calculate RMS energy from PCM samples.
     */
    fun calculateEnergy(samples: ShortArray): Float {
        // Empty input counts as silence instead of dividing by zero.
        if (samples.isEmpty()) return 0f
        var sum = 0.0
        for (sample in samples) {
            // Scales into [-1, 1); full-scale -32768 gives exactly -1. Example: every sample 16384
            // gives 0.5, so RMS 0.5.
            val s = sample / 32768.0
            sum += s * s
        }
        return sqrt(sum / samples.size).toFloat()
    }

    /**
     * Simple energy-based VAD.
     */
    fun energyVAD(samples: ShortArray, threshold: Float): Boolean {
        // Inclusive compare: a threshold of 0 passes every frame, even an empty one.
        return calculateEnergy(samples) >= threshold
    }
}
