/*
 * Passes 16-bit PCM through unchanged as one packet per encode call and keeps no buffer, so flush
 * and release have nothing to do.
 */
package com.cyreria.audio

/**
 * Pass-through PCM encoder - no encoding, just raw PCM frames.
 */
class PcmEncoder(
    override val sampleRate: Int = 16000,
    override val channels: Int = 1
) : AudioEncoder {

    override val encoding: String = "pcm_16bit"
    /**
     * Bit rate of uncompressed 16-bit audio: 16000 Hz mono gives 256000.
     */
    override val bitrate: Int = sampleRate * 16 * channels

    override fun encode(pcmData: ByteArray): List<ByteArray> {
        return listOf(pcmData)
    }

    override fun flush(): List<ByteArray> = emptyList()

    override fun release() {}
}
