/*
 * Turns the voice button into a dictation loop. A start checks permission, token and quota,
 * captures the text around the cursor, connects, sends the recording context, and only then starts
 * the recorder. Recorder chunks, server messages and connection states arrive through collectors
 * started in onCreate on serviceScope, whose single-thread dispatcher keeps start, chunks and stop
 * in order. currentState moves IDLE → RECORDING → PROCESSING → IDLE, or to ERROR and back to IDLE
 * after a pause, and setState repaints every view from it. A result is committed to the editor and
 * saved to history with the context captured at start.
 */
package com.cyreria.inputmethod

import android.Manifest
import android.content.pm.PackageManager
import android.content.res.ColorStateList
import android.inputmethodservice.InputMethodService
import android.view.HapticFeedbackConstants
import android.view.MotionEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.ProgressBar
import android.widget.TextView
import androidx.core.view.isVisible
import com.cyreria.AppResources
import com.cyreria.R
import com.cyreria.audio.AudioEncoding
import com.cyreria.audio.AudioRecorder
import com.cyreria.data.AppSettings
import com.cyreria.data.TokenStorage
import com.cyreria.data.history.HistoryRepository
import com.cyreria.data.vocabulary.VocabularyRepository
import com.cyreria.network.ConnectionState
import com.cyreria.network.RecordingContext
import com.cyreria.network.ServerMessage
import com.cyreria.network.WebSocketClient
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.util.concurrent.atomic.AtomicInteger
import kotlin.jvm.internal.Ref
import kotlin.math.sqrt
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeoutOrNull
import org.koin.android.ext.android.inject

/**
 * The voice keyboard: records while the voice button is held (or between two taps), streams the
 * audio over the WebSocket and types the service's result at the cursor, or over the selection in
 * editing mode.
 */
class CyreRiaInputMethodService : InputMethodService() {

    /**
     * RECORDING is set only after the server accepted the start and the recorder started;
     * PROCESSING lasts from a stop until a result, a cancel or an error.
     */
    enum class State { IDLE, RECORDING, PROCESSING, ERROR }

    companion object {
        /**
         * Upper bound on the characters read on each side of the cursor for the recording context.
         */
        private const val CONTEXT_CHARS = 500
        /**
         * How long connect() waits for Connected before the start fails with a network error.
         */
        private const val CONNECT_TIMEOUT_MS = 5000L
        /**
         * How long an error stays shown before showError's timer returns to IDLE, unless another
         * state was set meanwhile.
         */
        private const val ERROR_SHOWN_MS = 3000L
        // AppSettings.RECORDING_MODES values: press and hold, and automatic speech detection.
        private const val HOLD_MODE = "hold"
        /**
         * Any other recording mode is treated as tap to start and tap to stop, with speech
         * detection off.
         */
        private const val VAD_MODE = "vad"
    }

    internal val audioRecorder: AudioRecorder by inject()
    internal val wsClient: WebSocketClient by inject()
    private val historyRepository: HistoryRepository by inject()
    private val vocabularyRepository: VocabularyRepository by inject()
    private val tokenStorage: TokenStorage by inject()
    private val appSettings by lazy { AppSettings(this) }

    // One thread in order: start_recording, every audio chunk, then stop_recording.
    private val sendDispatcher = Dispatchers.IO.limitedParallelism(1)
    /**
     * SupervisorJob keeps one failing child, such as a collector, from cancelling the others. Jobs
     * launched here without a dispatcher run on sendDispatcher.
     */
    private val serviceScope = CoroutineScope(SupervisorJob() + sendDispatcher)

    /**
     * Written on the main thread and read by code running on sendDispatcher's thread, such as the
     * collectors, so writes must be visible across threads.
     */
    @Volatile
    internal var currentState = State.IDLE
    /**
     * Cleared by onStopRecording; while set, a release or a cancelled gesture stops the recording.
     */
    internal var isLongPressMode = false
    internal var chunkSequence = 0
    internal val consecutiveSendFailures = AtomicInteger(0)

    internal var waveformView: WaveformView? = null
    internal var editWaveformView: WaveformView? = null
    internal var editActionButtonWaveform: WaveformView? = null
    internal var rippleRing: RippleRingView? = null
    private var voiceButtonContainer: View? = null
    private var voiceButtonBackground: View? = null
    private var voiceButtonProcessingText: TextView? = null
    private var editActionButton: View? = null
    private var editActionButtonProcessingText: TextView? = null
    private var editPreviewPanel: View? = null
    private var editPreviewText: TextView? = null
    private var modeChip: TextView? = null
    private var statusText: TextView? = null
    private var progressBar: ProgressBar? = null

    /**
     * The pending start sequence: while it is active, a second start is ignored and a stop cancels
     * it instead of sending stop_recording.
     */
    private var startJob: Job? = null
    private var longPressJob: Job? = null
    private var repeatJob: Job? = null
    /**
     * Context of the current recording, kept until its result is saved to history.
     */
    private var recordingContext: RecordingContext? = null

    /**
     * Five collectors start once per service and run until serviceScope is cancelled: the
     * recorder's pcmChunks and audioChunks, the client's messages, and two observers of its
     * connection state.
     */
    override fun onCreate() {
        super.onCreate()
        serviceScope.launch { audioRecorder.pcmChunks.collect(AmplitudeCollector(this@CyreRiaInputMethodService)) }
        serviceScope.launch { audioRecorder.audioChunks.collect(AudioChunkCollector(this@CyreRiaInputMethodService)) }
        serviceScope.launch { wsClient.messages.collect(ServerMessageCollector(this@CyreRiaInputMethodService)) }
        serviceScope.launch { wsClient.connectionState.collect(ConnectionLossCollector(this@CyreRiaInputMethodService)) }
        serviceScope.launch { wsClient.connectionState.collect(ConnectionStateCollector) }
    }

    /**
     * Collectors are cancelled first, so no late chunk or message reaches a service being torn
     * down; then the microphone and the socket are released.
     */
    override fun onDestroy() {
        serviceScope.cancel()
        audioRecorder.stopRecording()
        wsClient.disconnect()
        super.onDestroy()
    }

    /**
     * Inflates a fresh keyboard each time the system asks, rebinds every view field and listener,
     * and paints it with currentState, which outlives any one view.
     */
    override fun onCreateInputView(): View {
        val view = layoutInflater.inflate(AppResources.layout.keyboard_view, null)
        waveformView = view.findViewById(AppResources.id.waveformView)
        editWaveformView = view.findViewById(AppResources.id.editWaveformView)
        editActionButtonWaveform = view.findViewById(AppResources.id.editActionButtonWaveform)
        rippleRing = view.findViewById(AppResources.id.rippleRing)
        voiceButtonContainer = view.findViewById(AppResources.id.voiceButtonContainer)
        voiceButtonBackground = view.findViewById(AppResources.id.voiceButtonBackground)
        voiceButtonProcessingText = view.findViewById(AppResources.id.voiceButtonProcessingText)
        editActionButton = view.findViewById(AppResources.id.editActionButton)
        editActionButtonProcessingText = view.findViewById(AppResources.id.editActionButtonProcessingText)
        editPreviewPanel = view.findViewById(AppResources.id.editPreviewPanel)
        editPreviewText = view.findViewById(AppResources.id.editPreviewText)
        modeChip = view.findViewById(AppResources.id.modeChip)
        statusText = view.findViewById(AppResources.id.statusText)
        progressBar = view.findViewById(AppResources.id.progressBar)

        voiceButtonContainer?.setOnTouchListener(::onVoiceButtonTouch)
        editActionButton?.setOnTouchListener(::onVoiceButtonTouch)
        view.findViewById<View>(AppResources.id.atButton)?.setOnClickListener { currentInputConnection?.commitText("@", 1) }
        view.findViewById<View>(AppResources.id.spaceButton)?.setOnClickListener { currentInputConnection?.commitText(" ", 1) }
        view.findViewById<View>(AppResources.id.enterButton)?.setOnClickListener { onEnter() }
        // Deletes once on press, then runs RepeatAction with deleteBackward on Main until release
        // or cancel. Returning true keeps the rest of the gesture coming to this listener.
        view.findViewById<View>(AppResources.id.backspaceButton)?.setOnTouchListener { _, event ->
            when (event.actionMasked) {
                MotionEvent.ACTION_DOWN -> {
                    deleteBackward()
                    repeatJob = serviceScope.launch(Dispatchers.Main) { RepeatAction(::deleteBackward, Ref.IntRef()).run() }
                }
                MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> repeatJob?.cancel()
            }
            true
        }
        setState(currentState)
        return view
    }

    override fun onStartInputView(info: EditorInfo, restarting: Boolean) {
        super.onStartInputView(info, restarting)
        setState(currentState)
        showMode()
    }

    /** Hidden while idle: the next dictation connects again, with the token stored then. */
    override fun onFinishInputView(finishingInput: Boolean) {
        super.onFinishInputView(finishingInput)
        // While recording or processing, the socket stays open so the pending result can still
        // arrive.
        if (currentState != State.RECORDING && currentState != State.PROCESSING) wsClient.disconnect()
    }

    override fun onUpdateSelection(oldSelStart: Int, oldSelEnd: Int, newSelStart: Int, newSelEnd: Int, candidatesStart: Int, candidatesEnd: Int) {
        super.onUpdateSelection(oldSelStart, oldSelEnd, newSelStart, newSelEnd, candidatesStart, candidatesEnd)
        showMode()
    }

    /** Editing mode while the editor has a selection: its text is shown and is what a result replaces. */
    private fun showMode() {
        // Flag 0 asks for plain text. For example, selecting "see you tmrw" sets editing to true,
        // shows that text in the preview and swaps the voice button for the edit action button. An
        // empty or missing selection gives voice mode.
        val selected = currentInputConnection?.getSelectedText(0)
        val editing = !selected.isNullOrEmpty()
        modeChip?.setText(if (editing) AppResources.string.mode_editing else AppResources.string.mode_voice)
        editPreviewPanel?.isVisible = editing
        editPreviewText?.text = selected
        voiceButtonContainer?.isVisible = !editing
        editActionButton?.isVisible = editing
    }

    /**
     * In hold mode a press held past MicLongPressAction's delay records until release; in the
     * other modes a tap starts and the next one stops. A tap while processing cancels.
     */
    private fun onVoiceButtonTouch(view: View, event: MotionEvent): Boolean {
        // In hold mode a quick tap only cancels the long-press job, because the UP branch finds
        // neither long-press mode nor RECORDING and starts nothing. In tap mode DOWN does nothing;
        // UP from IDLE or ERROR starts, and UP while RECORDING stops.
        val holdMode = appSettings.recordingMode == HOLD_MODE
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> if (holdMode && (currentState == State.IDLE || currentState == State.ERROR)) {
                longPressJob = serviceScope.launch(Dispatchers.Main) { MicLongPressAction(this@CyreRiaInputMethodService).run() }
            }
            MotionEvent.ACTION_UP -> {
                longPressJob?.cancel()
                when {
                    // Order matters: a stop wins over a cancel, and a start happens only when
                    // neither applies.
                    isLongPressMode || currentState == State.RECORDING -> onStopRecording()
                    currentState == State.PROCESSING -> cancelProcessing()
                    !holdMode -> onStartRecording()
                }
            }
            MotionEvent.ACTION_CANCEL -> {
                longPressJob?.cancel()
                // A cancelled gesture stops only a held recording; a tap-mode recording keeps
                // running.
                if (isLongPressMode) onStopRecording()
            }
        }
        return true
    }

    internal fun performHapticFeedback() {
        window?.window?.decorView?.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS)
    }

    /**
     * The checks run in order and the first failing one names the error, so a missing microphone
     * permission is reported even when the token is also invalid.
     */
    internal fun onStartRecording() {
        if (startJob?.isActive == true) return
        val refusal = when {
            checkSelfPermission(Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED -> AppResources.string.error_permission
            !tokenStorage.hasValidToken() -> AppResources.string.error_auth
            wsClient.quotaInfo.value?.isDailyQuotaExceeded() == true -> AppResources.string.error_quota
            else -> null
        }
        if (refusal != null) {
            showError(getString(refusal))
            return
        }
        // The editor is read now, on Main, before the coroutine suspends, so the context describes
        // the field as it was at the tap.
        val ic = currentInputConnection
        val before = ic?.getTextBeforeCursor(CONTEXT_CHARS, 0)?.toString()
        val after = ic?.getTextAfterCursor(CONTEXT_CHARS, 0)?.toString()
        val selected = ic?.getSelectedText(0)?.toString()?.takeIf { it.isNotEmpty() }
        val appPackage = currentInputEditorInfo?.packageName.orEmpty()
        // A stored encoding value that matches no AudioEncoding entry falls back to 16-bit PCM.
        val encoding = AudioEncoding.entries.firstOrNull { it.value == appSettings.audioEncoding } ?: AudioEncoding.PCM_16BIT
        statusText?.setText(AppResources.string.connecting)
        progressBar?.isVisible = true

        // Runs on Main but for the sends, so a stop on Main either cancels it before the recorder
        // starts or finds it RECORDING.
        startJob = serviceScope.launch(Dispatchers.Main) {
            // cursorPosition counts only the captured text. With 2,000 characters before the
            // cursor, before holds the last 500 and the position sent is 500.
            val context = RecordingContext(
                appPackage = appPackage,
                appName = appName(appPackage),
                textBeforeCursor = before,
                textAfterCursor = after,
                selectedText = selected,
                cursorPosition = before?.length ?: 0,
                encoding = encoding.value,
                language = appSettings.asrLanguage,
                vocabularyContext = vocabularyRepository.getVocabularyContext(),
                aiProvider = appSettings.preferredAiProvider,
                aiModel = appSettings.preferredAiModel,
                asrProvider = appSettings.preferredAsrProvider
            )
            // Connecting and sending on sendDispatcher puts start_recording ahead of every chunk
            // queued there later. False from either step, including the connect timeout, ends the
            // start with a network error.
            val sent = withContext(sendDispatcher) { connect() && wsClient.startRecording(context) }
            if (!sent) {
                showError(getString(AppResources.string.error_network))
                return@launch
            }
            // The recorder is configured and started only after the server accepted the start, so
            // no audio is captured for a session the server lacks.
            audioRecorder.setEncoding(encoding)
            audioRecorder.setVADEnabled(appSettings.recordingMode == VAD_MODE)
            if (!audioRecorder.startRecording()) {
                showError(getString(AppResources.string.error_unknown))
                return@launch
            }
            recordingContext = context
            consecutiveSendFailures.set(0)
            setState(State.RECORDING)
        }
    }

    /** Connects if needed; the client reports Connected once the handshake completes. */
    private suspend fun connect(): Boolean {
        // first also sees the current value, so an already connected client returns true at once;
        // otherwise the wait gives false after 5 seconds.
        if (wsClient.connectionState.value !is ConnectionState.Connected) wsClient.connect()
        return withTimeoutOrNull(CONNECT_TIMEOUT_MS) {
            wsClient.connectionState.first { it is ConnectionState.Connected }
        } != null
    }

    private fun appName(appPackage: String): String = try {
        packageManager.getApplicationInfo(appPackage, 0).loadLabel(packageManager).toString()
    } catch (e: PackageManager.NameNotFoundException) {
        getString(AppResources.string.unknown_app)
    }

    /**
     * The recorder stops before anything else, so no chunk follows stop_recording.
     */
    internal fun onStopRecording() {
        isLongPressMode = false
        audioRecorder.stopRecording()
        // A stop during the start sequence cancels it, so no stop_recording is sent for a session
        // that never reached RECORDING.
        if (startJob?.isActive == true) {
            startJob?.cancel()
            setState(State.IDLE)
            return
        }
        // Only a RECORDING session moves on to PROCESSING. A repeated stop, or a stop from IDLE or
        // ERROR, does nothing beyond the steps above.
        if (currentState != State.RECORDING) return
        setState(State.PROCESSING)
        // Queued behind the recorder's last chunks.
        serviceScope.launch { wsClient.stopRecording() }
    }

    /**
     * The state turns IDLE at once, so a result arriving after the cancel fails the PROCESSING
     * check in handleServerMessage and is dropped.
     */
    private fun cancelProcessing() {
        serviceScope.launch { wsClient.cancelProcessing() }
        setState(State.IDLE)
    }

    /**
     * Only JSON messages of type result or error are acted on; others are ignored. Both branches
     * switch to Main because they touch the editor and the views.
     */
    internal fun handleServerMessage(message: ServerMessage) {
        val json = (message as? ServerMessage.Json)?.message ?: return
        val data = json.data.orEmpty()
        when (json.type) {
            "result" -> serviceScope.launch(Dispatchers.Main) {
                // A result after a cancel is dropped.
                if (currentState != State.PROCESSING) return@launch
                // A missing or non-string field becomes an empty string, so a result without
                // response_text commits nothing visible but still ends processing and is saved.
                val transcript = data["transcript"] as? String ?: ""
                val responseText = data["response_text"] as? String ?: ""
                // commitText replaces the selection in editing mode and inserts at the cursor otherwise.
                currentInputConnection?.commitText(responseText, 1)
                setState(State.IDLE)
                val context = recordingContext ?: RecordingContext()
                historyRepository.save(transcript, responseText, context.appPackage, context.appName)
            }
            "error" -> serviceScope.launch(Dispatchers.Main) {
                showError(data["message"] as? String ?: getString(AppResources.string.error_unknown))
            }
        }
    }

    /** Ends any recording, shows the message in the status text, and returns to idle a little later. */
    internal fun showError(message: String) {
        // setState(ERROR) clears the status text, so the message must be written after it.
        audioRecorder.stopRecording()
        setState(State.ERROR)
        statusText?.text = message
        serviceScope.launch(Dispatchers.Main) {
            delay(ERROR_SHOWN_MS)
            // The check leaves a later state alone; a recording started within the 3 seconds is
            // not reset to IDLE.
            if (currentState == State.ERROR) setState(State.IDLE)
        }
    }

    /**
     * currentState is set first and null views are skipped, so the state is kept before any
     * keyboard view exists and is painted later by onCreateInputView.
     */
    private fun setState(state: State) {
        currentState = state
        val color = getColor(
            when (state) {
                State.IDLE -> AppResources.color.voice_button_idle
                State.RECORDING -> AppResources.color.voice_button_recording
                State.PROCESSING -> AppResources.color.voice_button_processing
                State.ERROR -> AppResources.color.voice_button_error
            }
        )
        voiceButtonBackground?.backgroundTintList = ColorStateList.valueOf(color)
        editActionButton?.backgroundTintList = ColorStateList.valueOf(color)
        val recording = state == State.RECORDING
        rippleRing?.isVisible = recording
        rippleRing?.setAmplitude(0f)
        waveformView?.isVisible = recording
        editActionButtonWaveform?.isVisible = recording
        // The button label shows whenever the waveform does not: the processing text in
        // PROCESSING, otherwise the hint for the current recording mode.
        voiceButtonProcessingText?.isVisible = !recording
        editActionButtonProcessingText?.isVisible = !recording
        voiceButtonProcessingText?.setText(
            when {
                state == State.PROCESSING -> AppResources.string.processing
                appSettings.recordingMode == HOLD_MODE -> AppResources.string.hold_to_speak
                else -> R.string.tap_to_speak
            }
        )
        editActionButtonProcessingText?.setText(if (state == State.PROCESSING) AppResources.string.edit_processing_short else AppResources.string.edit_action)
        progressBar?.isVisible = state == State.PROCESSING
        statusText?.text = when (state) {
            State.RECORDING -> getString(AppResources.string.listening)
            State.PROCESSING -> getString(AppResources.string.processing)
            else -> ""
        }
    }

    /** RMS of the 16-bit little-endian samples, scaled so speech fills most of 0..1. */
    internal fun calculateAmplitude(pcm: ByteArray): Float {
        // An odd trailing byte is left out of the short view, so 5 bytes give 2 samples; no bytes
        // give 0.
        val samples = ByteBuffer.wrap(pcm).order(ByteOrder.LITTLE_ENDIAN).asShortBuffer()
        val count = samples.remaining()
        if (count == 0) return 0f
        var sum = 0.0
        for (i in 0 until count) {
            val s = samples.get(i) / 32768.0
            sum += s * s
        }
        // Worked numbers: samples all at 4096 give s = 0.125, so the RMS is 0.125 and the result
        // 0.5. Samples at 8192 or louder reach 1, where the value is capped.
        return (sqrt(sum / count) * 4).coerceAtMost(1.0).toFloat()
    }

    private fun deleteBackward() {
        val ic = currentInputConnection ?: return
        // With a selection, the whole selection is replaced by nothing; otherwise one character
        // before the cursor is removed.
        if (ic.getSelectedText(0).isNullOrEmpty()) ic.deleteSurroundingText(1, 0) else ic.commitText("", 1)
    }

    private fun onEnter() {
        val ic = currentInputConnection ?: return
        // A missing EditorInfo counts as options 0, whose action is UNSPECIFIED, so Enter inserts
        // a newline.
        val options = currentInputEditorInfo?.imeOptions ?: 0
        val action = options and EditorInfo.IME_MASK_ACTION
        // For example, a field with IME_ACTION_SEARCH gets the search action, while a field that
        // also sets IME_FLAG_NO_ENTER_ACTION gets a newline.
        if (action != EditorInfo.IME_ACTION_NONE && action != EditorInfo.IME_ACTION_UNSPECIFIED &&
            options and EditorInfo.IME_FLAG_NO_ENTER_ACTION == 0) {
            ic.performEditorAction(action)
        } else {
            ic.commitText("\n", 1)
        }
    }
}
