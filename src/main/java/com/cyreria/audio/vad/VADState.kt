/*
 * Lists the four phases a speech detection state can take.
 */
package com.cyreria.audio.vad

/**
 * VAD state.
 */
enum class VADState {
    IDLE,
    SPEECH_STARTING,
    SPEECH_CONFIRMED,
    SPEECH_ENDING
}
