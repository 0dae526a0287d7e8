/*
 * Packs and parses the frames that carry audio chunks, writing the sequence in ByteBuffer's
 * default big-endian order.
 */
package com.cyreria.protocol

import java.nio.ByteBuffer

/**
 * A binary WebSocket frame: 1 byte type, 4 bytes sequence (big-endian), then the payload.
 */
class BinaryMessage(val type: Byte, val sequence: Int, val payload: ByteArray) {

    /**
     * Example: type 1, sequence 258 and a 3-byte payload give 8 bytes: 01, then 00 00 01 02, then
     * the payload.
     */
    fun toBytes(): ByteArray =
        ByteBuffer.allocate(5 + payload.size).put(type).putInt(sequence).put(payload).array()

    companion object {
        const val TYPE_AUDIO_CHUNK: Byte = 1

        fun audioChunk(sequence: Int, data: ByteArray) = BinaryMessage(TYPE_AUDIO_CHUNK, sequence, data)

        /**
         * Throws when fewer than 5 bytes are given.
         */
        fun fromBytes(bytes: ByteArray): BinaryMessage {
            // The type is not checked against TYPE_AUDIO_CHUNK. Exactly 5 bytes give an empty
            // payload; fewer end in BufferUnderflowException.
            val buffer = ByteBuffer.wrap(bytes)
            val type = buffer.get()
            val sequence = buffer.getInt()
            val payload = ByteArray(buffer.remaining()).also { buffer.get(it) }
            return BinaryMessage(type, sequence, payload)
        }
    }
}
