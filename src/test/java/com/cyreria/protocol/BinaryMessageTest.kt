/*
 * Checks that a chunk built by BinaryMessage.audioChunk serializes to the expected bytes, with the
 * payload last, and that fromBytes reads back the same type, sequence and payload.
 */
package com.cyreria.protocol

import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Test

class BinaryMessageTest {

    @Test
    fun audioChunkSurvivesToBytesAndFromBytes() {
        val bytes = BinaryMessage.audioChunk(258, byteArrayOf(9, 8, 7)).toBytes()
        assertArrayEquals(byteArrayOf(1, 0, 0, 1, 2, 9, 8, 7), bytes)
        val message = BinaryMessage.fromBytes(bytes)
        assertEquals(BinaryMessage.TYPE_AUDIO_CHUNK, message.type)
        assertEquals(258, message.sequence)
        assertArrayEquals(byteArrayOf(9, 8, 7), message.payload)
    }
}
