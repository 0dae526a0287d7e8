package com.cyreria.audio.vad

/**
 * VAD statistics for monitoring.
 */
data class VADStatistics(
    val inSpeech: Boolean,
    val samplesProcessed: Int,
    val probability: Float,
    val bufferSize: Int
)
