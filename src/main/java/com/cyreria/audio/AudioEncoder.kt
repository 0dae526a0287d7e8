/*
 * Contract for codecs that turn PCM chunks into encoded chunks, then flush and release them.
 */
package com.cyreria.audio

interface AudioEncoder {
    val encoding: String
    val sampleRate: Int
    val channels: Int
    val bitrate: Int

    fun encode(pcmData: ByteArray): List<ByteArray>
    fun flush(): List<ByteArray>
    fun release()
}
