/*
 * Dictates and types through CyreRiaInputMethodService as a user would, with KeyboardHarness
 * supplying a real EditText connection and the 440 Hz microphone, and a speech server behind the
 * API. Each test opens a field with a given text and selection, taps or holds keyboard views, and
 * waits on the service state or the history count. It then compares the field text with the saved
 * HistoryEntry, whose transcript reports how many seconds of audio the server decoded. After each
 * test the service is destroyed and the history and vocabulary are emptied.
 */
package com.cyreria.inputmethod

import android.Manifest
import android.app.Application
import android.os.Looper
import android.view.MotionEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import com.cyreria.AppResources
import com.cyreria.audio.AudioEncoding
import com.cyreria.data.AppSettings
import com.cyreria.data.history.HistoryEntry
import com.cyreria.data.history.HistoryRepository
import com.cyreria.data.model.LoginResponse
import com.cyreria.data.vocabulary.VocabularyRepository
import com.cyreria.inputmethod.CyreRiaInputMethodService.State
import com.cyreria.network.StandInTest
import com.cyreria.stub.SpeechServiceStub
import java.time.Duration
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAudioRecord

/** The keyboard through the real service: a real editor's InputConnection, microphone audio, the stand-in. */
@RunWith(RobolectricTestRunner::class)
class KeyboardTest : StandInTest() {
    private val app get() = ApplicationProvider.getApplicationContext<Application>()
    private val history get() = koin.get<HistoryRepository>()
    private lateinit var ime: KeyboardHarness
    /**
     * Read on every access, so it gives the field's current text.
     */
    private val field get() = ime.field.text.toString()

    @Before
    fun microphone() {
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO)
        KeyboardHarness.feedTone()
    }

    @After
    fun closeKeyboard() {
        // A test may end before open runs, so the service is destroyed only if a harness exists.
        if (::ime.isInitialized) ime.service.onDestroy()
        ShadowAudioRecord.clearSource()
        runBlocking { history.deleteAll(); koin.get<VocabularyRepository>().deleteAll() }
    }

    private fun open(text: String, start: Int = text.length, end: Int = start, setUp: EditText.() -> Unit = {}) {
        // Only one service runs at a time: the previous one is destroyed before a new harness is
        // built.
        if (::ime.isInitialized) ime.service.onDestroy()
        // setUp runs before the harness is built, so single-line and IME-action settings reach the
        // EditorInfo that the harness fills.
        ime = KeyboardHarness(EditText(app).apply { setText(text); setSelection(start, end); setUp() })
    }

    private fun savedEntry(): HistoryEntry {
        // Waits until exactly one entry exists; that works because history is emptied after every
        // test.
        ime.until { runBlocking { history.getCount() } == 1 }
        return runBlocking { history.getRecentEntries(1) }.single()
    }

    /** The audio the stand-in decoded, as its transcript reports it. */
    private fun secondsHeard(entry: HistoryEntry) =
        Regex("Recording of ([0-9.]+) seconds").find(entry.transcript)!!.groupValues[1].toDouble()

    @Test
    fun heldVoiceButtonDictatesIntoTheFieldAndSavesHistory() {
        signUp()
        open("Notes: ")
        // The mode changed in the profile while the keyboard was hidden: shown again, it says so.
        AppSettings(app).recordingMode = "hold"
        // Hiding and then showing the keyboard makes the service read the changed mode, which sets
        // the label checked next.
        ime.service.onFinishInputView(true)
        ime.show()
        assertEquals(app.getString(AppResources.string.hold_to_speak),
            ime.keyboard.findViewById<TextView>(AppResources.id.voiceButtonProcessingText)!!.text.toString())
        val first = KeyboardHarness.reads.get()
        ime.touch(AppResources.id.voiceButtonContainer, MotionEvent.ACTION_DOWN)
        // Lets 250 ms of main-looper time pass with the button still down, then waits for three
        // reads.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250))
        ime.until { ime.service.currentState == State.RECORDING && KeyboardHarness.reads.get() >= first + 3 }
        ime.touch(AppResources.id.voiceButtonContainer, MotionEvent.ACTION_UP)
        val entry = savedEntry()
        // PCM, the default encoding: three reads of 0.25 s.
        assertEquals(0.75, secondsHeard(entry), 0.05)
        // The result is appended to the existing text, and the entry records the editor's package.
        assertEquals("Notes: " + entry.responseText, field)
        assertEquals(app.packageName, entry.appPackage)
    }

    @Test
    fun editingModeReplacesTheSelection() {
        signUp()
        runBlocking { koin.get<VocabularyRepository>().add("wrold", "world", "correction") }
        // The selection from 6 to 11 in "Hello wrold!" is "wrold", which the correction entry maps
        // to "world".
        open("Hello wrold!", 6, 11)
        assertEquals(View.VISIBLE, ime.keyboard.findViewById<View>(AppResources.id.editPreviewPanel)!!.visibility)
        assertEquals("wrold", ime.keyboard.findViewById<TextView>(AppResources.id.editPreviewText)!!.text.toString())
        ime.dictate(AppResources.id.editActionButton)
        // A dictation started from the edit button replaces only the selection and keeps the text
        // around it.
        assertEquals("Hello world!", field)
        assertEquals("world", savedEntry().responseText)
    }

    @Test
    fun opusAudioReachesTheServerLikePcm() {
        signUp()
        AppSettings(app).audioEncoding = AudioEncoding.OPUS.value
        open("")
        ime.dictate()
        assertEquals(0.75, secondsHeard(savedEntry()), 0.05)
    }

    @Test
    fun keysTypeDeleteAndEnter() {
        open("abcdef")
        ime.click(AppResources.id.atButton)
        ime.click(AppResources.id.spaceButton)
        ime.click(AppResources.id.enterButton)
        // Clicks run each key's action directly; the field gains "@", a space and a newline.
        assertEquals("abcdef@ \n", field)
        ime.tap(AppResources.id.backspaceButton)
        // The two taps delete the newline and the space.
        ime.tap(AppResources.id.backspaceButton)
        // Held: one delete at once, then RepeatAction's first after 400 ms.
        ime.touch(AppResources.id.backspaceButton, MotionEvent.ACTION_DOWN)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(450))
        ime.touch(AppResources.id.backspaceButton, MotionEvent.ACTION_UP)
        // The hold removes "@" at once and "f" on the first repeat, which leaves "abcde".
        assertEquals("abcde", field)

        val actions = mutableListOf<Int>()
        open("sent") {
            setSingleLine()
            imeOptions = EditorInfo.IME_ACTION_SEND
            setOnEditorActionListener { _, action, _ -> actions += action; true }
        }
        ime.click(AppResources.id.enterButton)
        // In a single-line field with IME_ACTION_SEND, enter performs that action and types no
        // newline.
        assertEquals(listOf(EditorInfo.IME_ACTION_SEND), actions)
        assertEquals("sent", field)
    }

    @Test
    fun refusesWithoutTokenOrMicrophonePermission() {
        open("")
        ime.tap(AppResources.id.voiceButtonContainer)
        assertEquals(app.getString(AppResources.string.error_auth), ime.status())
        assertEquals(State.ERROR, ime.service.currentState)
        // The error state returns to IDLE by itself within three seconds of main-looper time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        assertEquals(State.IDLE, ime.service.currentState)

        // A token now exists, so the next refusal comes from the denied permission alone.
        signUp()
        shadowOf(app).denyPermissions(Manifest.permission.RECORD_AUDIO)
        ime.tap(AppResources.id.voiceButtonContainer)
        assertEquals(app.getString(AppResources.string.error_permission), ime.status())
    }

    @Test
    fun dictationAfterAnAccountChangeIsCountedForTheNewAccount() {
        signUp()
        open("")
        ime.dictate()
        ime.service.onFinishInputView(true)
        // A second account is registered while the keyboard is hidden, and its tokens replace the
        // first account's.
        val bea = runBlocking { api.register("bea@example.com", "secret", "Bea").parse(LoginResponse::class.java) }
        tokens.saveTokens(bea.access_token, bea.refresh_token)
        ime.show()
        ime.dictate()
        // The result's quota is the account's that the stand-in counted the recording for.
        assertEquals(1, ime.service.wsClient.quotaInfo.value!!.dailyUsed)
    }

    @Test
    fun usedUpQuotaRefusesTheNextRecording() {
        // A server whose accounts have a daily limit of 1, started on a free port.
        val limited = SpeechServiceStub(dailyLimit = 1)
        System.setProperty("cyreria.api.url", limited.start(0))
        try {
            signUp()
            open("")
            ime.dictate()
            // The single allowed dictation has been used, so this tap is refused before any
            // recording starts.
            ime.tap(AppResources.id.voiceButtonContainer)
            assertEquals(app.getString(AppResources.string.error_quota), ime.status())
            assertEquals(State.ERROR, ime.service.currentState)
        } finally {
            // The limited server is shut down even when an assertion fails.
            limited.shutdown()
        }
    }
}
