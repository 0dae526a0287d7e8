/*
 * Brings up CyreRiaInputMethodService on a given EditText as the framework would, and provides
 * helpers to touch, tap and click its views, read the status line and pump the main looper until a
 * condition holds. The companion's feedTone installs a microphone source that produces a sine tone
 * at real-time pace and counts reads in a shared counter. dictate and the tests watch that counter
 * to know when enough audio has been captured.
 */
package com.cyreria.inputmethod

import android.os.Looper
import android.view.MotionEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputConnection
import android.widget.EditText
import android.widget.TextView
import com.cyreria.AppResources
import java.util.concurrent.atomic.AtomicInteger
import kotlin.math.sin
import org.junit.Assert.assertTrue
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAudioRecord
import org.robolectric.util.ReflectionHelpers
import org.robolectric.util.ReflectionHelpers.ClassParameter

/**
 * The keyboard on [field] as the framework brings it up when the field takes focus: the service is
 * created, input starts with the field's own InputConnection, and the input view is created and
 * started.
 */
internal class KeyboardHarness(val field: EditText) {
    /**
     * The package name is the field's own; KeyboardTest expects it as the saved entry's
     * appPackage.
     */
    private val info = EditorInfo().apply { packageName = field.context.packageName }
    val service: CyreRiaInputMethodService = Robolectric.setupService(CyreRiaInputMethodService::class.java)
    val keyboard: View

    init {
        // TextView fills info with the field's input type and IME options while it creates the
        // connection, so any setup of the field must come before the harness is built.
        val connection = field.onCreateInputConnection(info)
        // doStartInput is not public API, so it is called by reflection with restarting false;
        // this binds the service to the connection before the input view exists.
        ReflectionHelpers.callInstanceMethod<Unit>(service, "doStartInput",
            ClassParameter.from(InputConnection::class.java, connection),
            ClassParameter.from(EditorInfo::class.java, info),
            ClassParameter.from(Boolean::class.javaPrimitiveType, false))
        keyboard = service.onCreateInputView()
        show()
    }

    /** The input view shown (again), as after onFinishInputView when the keyboard was hidden. */
    fun show() = service.onStartInputView(info, false)

    fun touch(id: Int, action: Int) =
        keyboard.findViewById<View>(id)!!.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 0f, 0f, 0))

    fun tap(id: Int) {
        // Down and up are sent with no looper idle between them, so nothing scheduled for a held
        // press gets to run.
        touch(id, MotionEvent.ACTION_DOWN)
        touch(id, MotionEvent.ACTION_UP)
    }

    /** A view out of a window runs no posted click, so a click is performed directly. */
    fun click(id: Int) = keyboard.findViewById<View>(id)!!.performClick()

    fun status() = keyboard.findViewById<TextView>(AppResources.id.statusText)!!.text.toString()

    /** Runs the main looper until [done] holds; the socket, recorder and database work on their own threads. */
    fun until(done: () -> Boolean) {
        // Ten-second limit; the failure message carries the status text to show where the flow
        // stalled.
        val end = System.currentTimeMillis() + 10_000
        while (!done()) {
            assertTrue("timed out; status: ${status()}", System.currentTimeMillis() < end)
            // Posted UI work runs only when the paused main looper is idled; the short sleep gives
            // the other threads time to work.
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
    }

    /**
     * Tap, then a tap while the microphone's third read is under way, so exactly three reads (0.75 s)
     * were sent, the recorder finishing the third before it stops; waits for the result.
     */
    fun dictate(button: Int = AppResources.id.voiceButtonContainer) {
        val first = reads.get()
        tap(button)
        until { service.currentState == CyreRiaInputMethodService.State.RECORDING && reads.get() >= first + 3 }
        tap(button)
        until { service.currentState == CyreRiaInputMethodService.State.IDLE }
    }

    companion object {
        /** Reads of the microphone begun so far. */
        val reads = AtomicInteger()

        /** The microphone hears a 440 Hz tone, delivered at its real pace (32 bytes per millisecond). */
        fun feedTone() {
            // n carries on across reads, so the sine does not break between buffers.
            var n = 0
            ShadowAudioRecord.setSource(object : ShadowAudioRecord.AudioRecordSource {
                override fun readInByteArray(audioData: ByteArray, offsetInBytes: Int, sizeInBytes: Int, isBlocking: Boolean): Int {
                    reads.incrementAndGet()
                    // 16000 samples per second at 2 bytes each make 32 bytes per ms, so an
                    // 8000-byte read sleeps 250 ms.
                    Thread.sleep(sizeInBytes / 32L)
                    for (i in 0 until sizeInBytes / 2) {
                        val s = (8000 * sin(2 * Math.PI * 440 * n++ / 16000)).toInt()
                        // Little-endian 16-bit PCM: the low byte first, then the high byte, with
                        // an amplitude of 8000.
                        audioData[offsetInBytes + 2 * i] = s.toByte()
                        audioData[offsetInBytes + 2 * i + 1] = (s shr 8).toByte()
                    }
                    // Only whole samples are reported: a request for 8001 bytes returns 8000.
                    return sizeInBytes - sizeInBytes % 2
                }
            })
        }
    }
}
