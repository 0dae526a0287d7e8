package com.cyreria.network

import android.util.Log
import com.cyreria.BuildConfig
import com.google.gson.Gson
import com.cyreria.data.TokenStorage
import com.cyreria.data.quota.QuotaInfo
import com.cyreria.protocol.BinaryMessage
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import okhttp3.WebSocket
import okhttp3.WebSocketListener
import okio.ByteString
import java.util.concurrent.TimeUnit

/**
 * WebSocket client for real-time voice streaming.
 *
 * Features:
 * - Binary protocol for audio streaming
 * - JSON protocol for control messages
 * - Automatic reconnection with exponential backoff
 * - Token authentication on connect
 */
class WebSocketClient(
    private val tokenStorage: TokenStorage,
    private val externalScope: CoroutineScope
) {
    private val client = OkHttpClient.Builder()
        .pingInterval(30, TimeUnit.SECONDS)
        .readTimeout(0, TimeUnit.MILLISECONDS)
        .build()

    private val connectionLock = Any()

    private var webSocket: WebSocket? = null
    private var reconnectJob: Job? = null
    private var connectionJob: Job? = null
    private var reconnectAttempts = 0
    private val maxReconnectAttempts = 5

    private val _connectionState = MutableStateFlow<ConnectionState>(ConnectionState.Disconnected)
    val connectionState: StateFlow<ConnectionState> = _connectionState

    /**
     * tryEmit does not suspend. Once 64 messages are buffered behind a slow collector, further
     * messages are dropped. With no collector at all, they are discarded.
     */
    private val _messages = MutableSharedFlow<ServerMessage>(extraBufferCapacity = 64)
    val messages: SharedFlow<ServerMessage> = _messages

    // Latest quota info reported by the server (null until received)
    private val _quotaInfo = MutableStateFlow<QuotaInfo?>(null)
    val quotaInfo: StateFlow<QuotaInfo?> = _quotaInfo

    // Emitted when tokens are cleared after an authentication failure
    private val _authError = MutableSharedFlow<Unit>(extraBufferCapacity = 1)
    val authError: SharedFlow<Unit> = _authError

    private val gson = Gson()

    companion object {
        private const val TAG = "WebSocketClient"
    }

    /**
     * Connect to the WebSocket server
     * @param serverUrl Base URL of the server; "/api/ws" is appended to it
     */
    fun connect(serverUrl: String = System.getProperty("cyreria.api.url")?.replaceFirst("http", "ws") ?: BuildConfig.API_WS_URL) {
        // A second call does nothing while a socket exists or an earlier call is still opening one.
        synchronized(connectionLock) {
            if (webSocket != null || connectionJob?.isActive == true) return
        }

        if (!tokenStorage.hasValidToken()) {
            _connectionState.value = ConnectionState.Error("No valid authentication token")
            return
        }

        val token = tokenStorage.accessToken!!  // Safe: hasValidToken() already verified

        connectionJob = externalScope.launch {
            connectInternal(serverUrl, token)
        }
    }

    private suspend fun connectInternal(serverUrl: String, token: String) {
        // serverUrl should have no trailing slash, or the path gets a double slash.
        val wsUrl = "$serverUrl/api/ws"

        val request = Request.Builder()
            .url(wsUrl)
            .header("Authorization", "Bearer $token")
            .build()

        _connectionState.value = ConnectionState.Connecting

        try {
            val listener = createWebSocketListener(serverUrl)
            // Under the lock, so the listener's callbacks see this socket as the client's.
            synchronized(connectionLock) {
                webSocket = client.newWebSocket(request, listener)
                // newWebSocket returns before the handshake finishes. Connected is set in onOpen; a
                // refused handshake is reported in onFailure, not in this catch.
            }
        } catch (e: Exception) {
            _connectionState.value = ConnectionState.Error(e.message ?: "Connection failed")
            scheduleReconnect(serverUrl)
        }
    }

    private fun createWebSocketListener(serverUrl: String): WebSocketListener {
        return object : WebSocketListener() {
            override fun onOpen(webSocket: WebSocket, response: Response) = synchronized(connectionLock) {
                // A socket that disconnect() already let go leaves the client's newer socket alone.
                if (this@WebSocketClient.webSocket !== webSocket) return@synchronized
                _connectionState.value = ConnectionState.Connected
                reconnectAttempts = 0
            }

            override fun onMessage(webSocket: WebSocket, text: String) {
                // Handle text messages as JSON
                try {
                    // If this typed parse fails, the text is parsed again as a plain map below.
                    val jsonMessage = gson.fromJson(text, JsonMessage::class.java)
                    handleMessage(jsonMessage)
                } catch (e: Exception) {
                    Log.w(TAG, "Failed to parse message: ${e.message}")
                    // Try to parse as generic type
                    try {
                        @Suppress("UNCHECKED_CAST")
                        val map = gson.fromJson(text, Map::class.java) as Map<String, Any?>
                        // A message with no string "type" is dropped without being emitted.
                        val type = map["type"] as? String ?: return
                        @Suppress("UNCHECKED_CAST")
                        val data = map["data"] as? Map<String, Any?>
                        val jsonMsg = JsonMessage(type = type, data = data)
                        _messages.tryEmit(ServerMessage.Json(jsonMsg))
                    } catch (e2: Exception) {
                        Log.w(TAG, "Failed to parse as generic JSON: ${e2.message}")
                    }
                }
            }

            override fun onMessage(webSocket: WebSocket, bytes: ByteString) {
                // Handle binary protocol messages
                try {
                    val binaryMessage = BinaryMessage.fromBytes(bytes.toByteArray())
                    _messages.tryEmit(ServerMessage.Binary(binaryMessage))
                } catch (e: Exception) {
                    Log.w(TAG, "Failed to parse binary message: ${e.message}")
                }
            }

            override fun onClosing(webSocket: WebSocket, code: Int, reason: String) {
                // Answering the server's close with code 1000 completes the close handshake, so
                // onClosed runs next.
                webSocket.close(1000, null)
            }

            override fun onClosed(webSocket: WebSocket, code: Int, reason: String) = synchronized(connectionLock) {
                // A socket that disconnect() already let go leaves the client's newer socket alone.
                if (this@WebSocketClient.webSocket !== webSocket) return@synchronized
                _connectionState.value = ConnectionState.Disconnected
                // This targets the client's field, not the callback parameter of the same name.
                this@WebSocketClient.webSocket = null
            }

            override fun onFailure(webSocket: WebSocket, t: Throwable, response: Response?) = synchronized(connectionLock) {
                // Code is 0 when no HTTP response exists, as with network errors, so this branch
                // never counts those as auth failures.
                val httpCode = response?.code ?: 0
                Log.e(TAG, "WebSocket onFailure: ${t.message}, responseCode=$httpCode")
                // Closing the response releases its body.
                response?.close()
                // A socket that disconnect() already let go leaves the client's newer socket alone.
                if (this@WebSocketClient.webSocket !== webSocket) return@synchronized
                // Auth failure: clear tokens and report the auth error
                if (httpCode == 401 || httpCode == 403) {
                    Log.w(TAG, "Authentication failed, clearing tokens")
                    tokenStorage.clearTokens()
                    _authError.tryEmit(Unit)
                    _connectionState.value = ConnectionState.Error("Authentication failed")
                } else {
                    _connectionState.value = ConnectionState.Error(t.message ?: "Connection failed")
                    scheduleReconnect(serverUrl)
                }
                this@WebSocketClient.webSocket = null
            }
        }
    }

    private fun handleMessage(message: JsonMessage) {
        // Extract quota info if present in data payload
        message.data?.get("quota_info")?.let { raw ->
            if (raw is Map<*, *>) {
                try {
                    @Suppress("UNCHECKED_CAST")
                    _quotaInfo.value = QuotaInfo.fromMap(raw as Map<String, Any?>)
                } catch (e: Exception) {
                    Log.w(TAG, "Failed to parse quota_info: ${e.message}")
                }
            }
        }
        _messages.tryEmit(ServerMessage.Json(message))
    }

    private fun scheduleReconnect(serverUrl: String) {
        if (reconnectAttempts >= maxReconnectAttempts) {
            _connectionState.value = ConnectionState.Error("Max reconnect attempts reached")
            return
        }

        // Cancelling the earlier job keeps a single pending reconnect.
        reconnectJob?.cancel()
        // Backoff doubles from 1 s per attempt. Attempts run 0 to 4, so the waits are 1000, 2000,
        // 4000, 8000 and 16000 ms, and the 30000 ms cap is not hit while the maximum stays 5.
        val delay = (1000L * (1 shl reconnectAttempts)).coerceAtMost(30000L)
        // The counter goes up before the wait and is reset to 0 on a successful connect.
        reconnectAttempts++

        reconnectJob = externalScope.launch {
            delay(delay)
            // Re-check connection state before reconnecting
            if (_connectionState.value == ConnectionState.Disconnected ||
                _connectionState.value is ConnectionState.Error) {
                val currentToken = tokenStorage.accessToken
                if (currentToken.isNullOrEmpty()) {
                    // Token was cleared (auth failure) — do not reconnect with empty token
                    Log.w(TAG, "No valid token for reconnection, emitting auth error")
                    // A missing token is treated like an auth failure, so listeners on authError
                    // get the same signal.
                    tokenStorage.clearTokens()
                    _authError.tryEmit(Unit)
                    _connectionState.value = ConnectionState.Error("Token expired")
                } else {
                    connectInternal(serverUrl, currentToken)
                }
            }
        }
    }

    // Under the lock, so a failure reported at the same time schedules no reconnect after this.
    fun disconnect() = synchronized(connectionLock) {
        reconnectJob?.cancel()
        reconnectJob = null
        connectionJob?.cancel()
        connectionJob = null
        webSocket?.close(1000, "User disconnected")
        // Clearing the socket right away makes later sends return false while the close completes.
        webSocket = null
        _connectionState.value = ConnectionState.Disconnected
    }

    /**
     * Send a binary audio chunk
     */
    fun sendAudioChunk(sequence: Int, audioData: ByteArray): Boolean {
        val message = BinaryMessage.audioChunk(sequence, audioData)
        return sendBinary(message)
    }

    /**
     * Send raw binary message to server
     */
    fun sendBinary(message: BinaryMessage): Boolean {
        val ws = webSocket ?: return false
        val bytes = message.toBytes()
        // OkHttp's send returns false when the socket is closing or closed, or when its outgoing
        // queue is full.
        return ws.send(ByteString.of(*bytes))
    }

    /**
     * Send a JSON control message
     */
    fun sendJson(message: JsonMessage): Boolean {
        val json = gson.toJson(message)
        // This returns false when no socket is open.
        return webSocket?.send(json) ?: false
    }

    /**
     * Send start_recording message with context
     */
    fun startRecording(context: RecordingContext): Boolean {
        val payload = mutableMapOf<String, Any?>(
            "audio_context" to mapOf(
                "sample_rate" to context.sampleRate,
                "channels" to context.channels,
                "encoding" to context.encoding,
                "chunk_duration_ms" to context.chunkDurationMs
            ),
            "app_context" to mapOf(
                "package_name" to context.appPackage,
                "app_name" to context.appName
            ),
            "text_context" to mapOf(
                "text_before_cursor" to context.textBeforeCursor,
                "text_after_cursor" to context.textAfterCursor,
                "selected_text" to context.selectedText,
                "cursor_position" to context.cursorPosition
            ),
            "asr_context" to mapOf(
                "language" to context.language
            )
        )

        // Include vocabulary_context only if any category is non-empty
        val vocabulary = context.vocabularyContext
        if (vocabulary != null && (vocabulary.names.isNotEmpty() || vocabulary.terms.isNotEmpty() ||
                vocabulary.corrections.isNotEmpty() || vocabulary.abbreviations.isNotEmpty())) {
            payload["vocabulary_context"] = mapOf(
                "names" to vocabulary.names,
                "terms" to vocabulary.terms,
                "corrections" to vocabulary.corrections,
                "abbreviations" to vocabulary.abbreviations
            )
        }

        // Optional keys are added only when set, not sent with a null value.
        context.aiProvider?.let { payload["ai_provider"] = it }
        context.aiModel?.let { payload["ai_model"] = it }
        context.asrProvider?.let { payload["asr_provider"] = it }

        val message = JsonMessage("start_recording", payload)
        // Cursor text is logged only as a presence flag, never its content.
        Log.d(
            TAG,
            "startRecording: package=${context.appPackage}, language=${context.language}" +
                ", hasTextContext=${context.textBeforeCursor != null || context.textAfterCursor != null}" +
                ", hasVocabulary=${context.vocabularyContext != null}, aiProvider=${context.aiProvider}" +
                ", asrProvider=${context.asrProvider}"
        )
        return sendJson(message)
    }

    /**
     * Send stop_recording message
     */
    fun stopRecording(): Boolean {
        return sendJson(JsonMessage("stop_recording"))
    }

    /**
     * Send cancel_processing message
     */
    fun cancelProcessing(): Boolean {
        return sendJson(JsonMessage("cancel_processing"))
    }
}
