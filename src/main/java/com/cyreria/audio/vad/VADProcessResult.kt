package com.cyreria.audio.vad

/**
 * Result of VAD processing for a chunk of audio.
 */
enum class VADProcessResult {
    /**
     * Speech is active - encode this chunk.
     */
    ENCODE_CURRENT,

    /**
     * Speech not started - buffer but don't encode yet.
     */
    BUFFER_ONLY,

    /**
     * Speech is not active - skip this chunk entirely.
     */
    SKIP
}
