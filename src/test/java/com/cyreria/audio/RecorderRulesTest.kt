/*
 * Checks AudioRecorder's session rules under Robolectric, with ShadowAudioRecord's source
 * supplying the microphone reads, and checks LibopusEncoder after release. The recorder is the
 * running application's Koin singleton: each test starts it and watches sequence numbers or the
 * sizes of emitted chunks, and tearDown releases it before Koin stops.
 */
package com.cyreria.audio

import java.util.concurrent.CountDownLatch
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowAudioRecord

@RunWith(RobolectricTestRunner::class)
class RecorderRulesTest {
    /**
     * Resolved from Koin's global context on each access, so it works only while Koin runs;
     * tearDown therefore releases the recorder before stopKoin.
     */
    private val recorder: AudioRecorder get() = GlobalContext.get().get()

    @After
    fun tearDown() {
        recorder.release()
        ShadowAudioRecord.clearSource()
        stopKoin()
    }

    @Test
    fun secondStartWhileRecordingIsRefusedAndTheSessionGoesOn() {
        ShadowAudioRecord.setSource(object : ShadowAudioRecord.AudioRecordSource {
            // Every read fills the whole request and takes 20 ms, so the session stays alive
            // through the assertions.
            override fun readInByteArray(data: ByteArray, offset: Int, size: Int, blocking: Boolean) = size.also { Thread.sleep(20) }
        })
        assertTrue(recorder.startRecording())
        assertEquals(listOf(0, 1), List(2) { recorder.getNextSequence() })
        assertFalse(recorder.startRecording())
        // Not a second session: the numbering of the running one goes on.
        assertEquals(2, recorder.getNextSequence())
        assertTrue(recorder.isRecording())
    }

    @Test
    fun chunkBeingReadWhenRecordingStopsIsStillEncoded() {
        val reading = CountDownLatch(1)
        ShadowAudioRecord.setSource(object : ShadowAudioRecord.AudioRecordSource {
            override fun readInByteArray(data: ByteArray, offset: Int, size: Int, blocking: Boolean) =
                size.also { reading.countDown(); Thread.sleep(100) }
        })
        var read = 0
        var encoded = 0
        // Both collectors start UNDISPATCHED, so each is subscribed before startRecording and
        // misses no early chunk; read and encoded sum the bytes from pcmChunks and audioChunks.
        val scope = CoroutineScope(Dispatchers.Unconfined)
        scope.launch(start = CoroutineStart.UNDISPATCHED) { recorder.pcmChunks.collect { read += it.size } }
        scope.launch(start = CoroutineStart.UNDISPATCHED) { recorder.audioChunks.collect { encoded += it.size } }
        assertTrue(recorder.startRecording())
        // The latch opens when the first read begins, so stopRecording lands while that 100 ms
        // read is under way; the 300 ms sleep lets the chunk finish before the totals are
        // compared.
        reading.await()
        recorder.stopRecording()
        Thread.sleep(300)
        scope.cancel()
        assertEquals(read, encoded)
    }

    @Test
    fun releasedOpusEncoderDropsItsTailAndEncodesNothing() {
        val opus = LibopusEncoder()
        // 1000 bytes yield exactly one packet and leave a remainder as tail; after release,
        // neither 640 more bytes nor flush produce a packet.
        assertEquals(1, opus.encode(ByteArray(1000)).size)
        opus.release()
        assertEquals(emptyList<ByteArray>(), opus.encode(ByteArray(640)) + opus.flush())
    }
}
