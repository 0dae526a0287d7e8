/*
 * Runs CyreRiaInputMethodService through KeyboardHarness on an EditText and checks how a recording
 * ends when something fails: the server closing, sends failing, a VAD recording with no speech,
 * and a tap while the result is pending. Each test grants the microphone permission and installs
 * the tone source before the keyboard is built. It then drives taps or the recorder, waits on the
 * service state with until, and reads the status text.
 */
package com.cyreria.inputmethod

import android.Manifest
import android.app.Application
import android.widget.EditText
import androidx.test.core.app.ApplicationProvider
import com.cyreria.AppResources
import com.cyreria.data.AppSettings
import com.cyreria.data.history.HistoryRepository
import com.cyreria.inputmethod.CyreRiaInputMethodService.State
import com.cyreria.network.StandInTest
import com.cyreria.stub.SpeechServiceStub
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAudioRecord

/** How the keyboard ends a recording that goes wrong, through the real service and the stand-in. */
@RunWith(RobolectricTestRunner::class)
class KeyboardFaultTest : StandInTest() {
    private val app get() = ApplicationProvider.getApplicationContext<Application>()
    private val history get() = koin.get<HistoryRepository>()
    /**
     * Lazy, so the keyboard is created on first use, after microphone() has granted the permission
     * and installed the source.
     */
    private val ime by lazy { KeyboardHarness(EditText(app)) }
    private val state get() = ime.service.currentState
    private val voice = AppResources.id.voiceButtonContainer

    @Before
    fun microphone() {
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO)
        KeyboardHarness.feedTone()
    }

    @After
    fun closeKeyboard() {
        ime.service.onDestroy()
        ShadowAudioRecord.clearSource()
        // History is emptied so that history counts in the next test start from zero.
        runBlocking { history.deleteAll() }
    }

    private fun startRecording() {
        // The reads counter is shared and never reset, so the wait counts three reads beyond its
        // current value.
        val first = KeyboardHarness.reads.get()
        ime.tap(voice)
        ime.until { state == State.RECORDING && KeyboardHarness.reads.get() >= first + 3 }
    }

    @Test
    fun lostConnectionWhileRecordingStopsWithItsError() {
        val server = SpeechServiceStub()
        // Port 0 lets the server choose any free port; start returns the address that is put into
        // cyreria.api.url.
        System.setProperty("cyreria.api.url", server.start(0))
        signUp()
        startRecording()
        server.shutdown()
        ime.until { state == State.ERROR }
        assertEquals("网络连接断开", ime.status())
        assertFalse(ime.service.audioRecorder.isRecording())
    }

    @Test
    fun thirdFailedSendInARowEndsTheRecording() {
        // Never connected, so every chunk's send fails. Three chunks, then the microphone fails, so
        // no read is under way when the error stops the recording.
        var left = 3
        ShadowAudioRecord.setSource(object : ShadowAudioRecord.AudioRecordSource {
            // left-- compares the old value, so reads one to three return full buffers (3, 2 and 1
            // are above 0) and the fourth returns -1.
            override fun readInByteArray(data: ByteArray, offset: Int, size: Int, blocking: Boolean) = if (left-- > 0) size else -1
        })
        // Started directly on the recorder, with no signUp or tap, so no connection exists and
        // every send fails.
        assertTrue(ime.service.audioRecorder.startRecording())
        ime.until { state == State.ERROR }
        // After the three chunks, chunkSequence stands at 2.
        assertEquals(2, ime.service.chunkSequence)
        assertEquals("网络发送失败，请检查连接", ime.status())
        assertFalse(ime.service.audioRecorder.isRecording())
    }

    @Test
    fun vadModeSendsNoSilenceAndTheServersErrorIsShown() {
        signUp()
        AppSettings(app).recordingMode = "vad"
        ShadowAudioRecord.setSource(object : ShadowAudioRecord.AudioRecordSource {
            // This source replaces feedTone's, so it counts reads itself for startRecording's
            // wait; all-zero buffers at the real pace of size/32 ms give the VAD nothing but
            // silence.
            override fun readInByteArray(data: ByteArray, offset: Int, size: Int, blocking: Boolean): Int {
                KeyboardHarness.reads.incrementAndGet()
                Thread.sleep(size / 32L)
                data.fill(0, offset, offset + size)
                return size
            }
        })
        startRecording()
        // The second tap stops the recording; since no chunk was sent, the server answers with an
        // error.
        ime.tap(voice)
        ime.until { state == State.ERROR }
        // The stand-in's answer to a recording of which no chunk arrived.
        assertEquals("No audio was received", ime.status())
    }

    @Test
    fun tapWhileProcessingCancelsAndTheLateResultIsDropped() {
        signUp()
        startRecording()
        ime.tap(voice)
        // The stop tap switches the service to PROCESSING at once, and a tap in that state cancels
        // straight back to IDLE.
        assertEquals(State.PROCESSING, state)
        ime.tap(voice)
        assertEquals(State.IDLE, state)
        // The next dictation's result is typed alone; the cancelled one came before it and was dropped.
        ime.dictate()
        ime.until { runBlocking { history.getCount() } == 1 }
        assertEquals(runBlocking { history.getRecentEntries(1) }.single().responseText, ime.field.text.toString())
    }
}
