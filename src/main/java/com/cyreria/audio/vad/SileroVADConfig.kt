package com.cyreria.audio.vad

/**
 * Configuration for Silero VAD
 */
data class SileroVADConfig(
    /** Sample rate in Hz */
    val sampleRate: Int = 16000,

    /** Window size in samples (512 for 16kHz = 32ms) */
    val windowSizeSamples: Int = 512,

    /** Speech probability threshold (0.0-1.0) */
    val threshold: Float = 0.5f,

    /** Minimum silence duration to trigger speech end */
    val minSilenceDurationMs: Int = 100,

    /** Minimum speech duration */
    val minSpeechDurationMs: Int = 250,

    /** Padding applied before a detected speech start */
    val speechPaddingMs: Int = 30,

    /** Maximum speech duration in seconds */
    val maxSpeechDurationSeconds: Float = 30.0f
) {
    /** Minimum silence in samples */
    fun minSilenceSamples(): Int = sampleRate * minSilenceDurationMs / 1000

    /** Minimum speech in samples */
    fun minSpeechSamples(): Int = sampleRate * minSpeechDurationMs / 1000

    /** Speech padding in samples */
    fun speechPaddingSamples(): Int = sampleRate * speechPaddingMs / 1000

    /** Window duration in ms */
    fun windowDurationMs(): Int = windowSizeSamples * 1000 / sampleRate

    /**
     * Presets keep sampleRate 16000 and windowSizeSamples 512, so each window is 32 ms. The
     * helpers use integer division: aggressive() gives minSilenceSamples 16000 * 50 / 1000 = 800
     * and speechPaddingSamples 320, while sensitive() gives 3200 and 800.
     */
    companion object {
        /**
         * Default configuration
         */
        fun default() = SileroVADConfig()

        /**
         * Aggressive configuration: higher threshold, shorter silence
         */
        fun aggressive() = SileroVADConfig(
            threshold = 0.7f,
            minSilenceDurationMs = 50,
            minSpeechDurationMs = 300,
            speechPaddingMs = 20
        )

        /**
         * Sensitive configuration: lower threshold, longer silence
         */
        fun sensitive() = SileroVADConfig(
            threshold = 0.3f,
            minSilenceDurationMs = 200,
            minSpeechDurationMs = 100,
            speechPaddingMs = 50
        )
    }
}
