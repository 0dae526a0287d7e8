package com.cyreria.audio.vad

/**
 * VAD iterator events
 */
sealed class VADIteratorEvent {
    /**
     * Speech started at given sample index
     */
    data class SpeechStart(val sampleIndex: Int) : VADIteratorEvent()

    /**
     * Speech ended at given sample index
     */
    data class SpeechEnd(val sampleIndex: Int) : VADIteratorEvent()
}
