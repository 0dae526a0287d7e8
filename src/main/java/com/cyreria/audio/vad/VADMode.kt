package com.cyreria.audio.vad

/**
 * VAD mode.
 */
enum class VADMode {
    /**
     * Energy-based VAD.
     */
    ENERGY,

    /**
     * Silero ML-based VAD.
     */
    SILERO,

    /**
     * VADService builds no iterator for this mode, so every frame is encoded.
     */
    DISABLED
}
