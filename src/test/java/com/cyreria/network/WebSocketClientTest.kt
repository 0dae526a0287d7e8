/*
 * Drives WebSocketClient against SpeechServiceStub and against MockWebServer servers: a recording
 * round trip, a refused handshake, connects to a closed port, retrying, and a double connect. Flow
 * collectors start with CoroutineStart.UNDISPATCHED, so they subscribe before connect can emit.
 * Each awaited state is bounded by withTimeout, so a hang fails the test.
 */
package com.cyreria.network

import com.cyreria.data.vocabulary.VocabularyContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.async
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.job
import kotlinx.coroutines.joinAll
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import okhttp3.WebSocket
import okhttp3.WebSocketListener
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.net.InetAddress
import java.net.ServerSocket
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class WebSocketClientTest : StandInTest() {

    @Test
    fun recordingAnsweredWithResultAndQuota() = runBlocking {
        signUp()
        val ws = koin.get<WebSocketClient>()
        val result = async(start = CoroutineStart.UNDISPATCHED) {
            ws.messages.first { it is ServerMessage.Json && it.message.type == "result" } as ServerMessage.Json
        }
        ws.connect()
        withTimeout(5000) { ws.connectionState.first { it == ConnectionState.Connected } }
        // The vocabulary maps tm to tomorrow, so the result text must come back with the
        // abbreviation expanded.
        ws.startRecording(RecordingContext(selectedText = "see you tm",
            vocabularyContext = VocabularyContext(abbreviations = mapOf("tm" to "tomorrow"))))
        repeat(5) { ws.sendAudioChunk(it, ByteArray(3200)) }
        ws.stopRecording()
        val data = withTimeout(5000) { result.await() }.message.data!!
        assertEquals("see you tomorrow", data["response_text"])
        assertEquals(1, ws.quotaInfo.value?.dailyUsed)
        ws.disconnect()
    }

    @Test
    fun refusedHandshakeClearsTokens() = runBlocking {
        // There is no signUp here, so the saved tokens were never issued. The handshake is
        // refused, authError emits, and the client must then clear the tokens.
        tokens.saveTokens("expired", "expired")
        val ws = koin.get<WebSocketClient>()
        val authError = async(start = CoroutineStart.UNDISPATCHED) { ws.authError.first() }
        ws.connect()
        withTimeout(5000) { authError.await() }
        assertFalse(tokens.hasValidToken())
    }

    @Test
    fun refusedConnectionsEndInErrorAndLaterOnesOpenEachAfterADisconnect() = runBlocking {
        signUp()
        val ws = koin.get<WebSocketClient>()
        // This is the job of the Koin-provided scope; joining its children below waits for work
        // the client launched there.
        val connecting = koin.get<CoroutineScope>().coroutineContext.job
        // Binds and releases a socket to get a port that nothing listens on, so every connect
        // there is refused.
        val closedPort = ServerSocket(0).use { it.localPort }
        repeat(100) {
            ws.connect("ws://localhost:$closedPort")
            withTimeout(2000) { ws.connectionState.first { it is ConnectionState.Error } }
            ws.disconnect()
        }
        // The socket that each disconnect closes reports its close while the next one is open.
        repeat(100) {
            val reply = async(start = CoroutineStart.UNDISPATCHED) {
                ws.messages.first { it is ServerMessage.Json && it.message.type == "error" }
            }
            ws.connect()
            connecting.children.toList().joinAll()
            // stopRecording is called with no recording running, and the JSON error reply must
            // arrive on this round's socket.
            ws.stopRecording()
            withTimeout(5000) { reply.await() }
            ws.disconnect()
        }
    }

    /** A loopback server that accepts every WebSocket handshake on the given port (0: a free one). */
    private fun acceptingServer(port: Int = 0) = MockWebServer().apply {
        val answersClose = object : WebSocketListener() {
            // Answers the client's close frame with a close of its own, completing the closing
            // handshake that the client's disconnect starts.
            override fun onClosing(webSocket: WebSocket, code: Int, reason: String) { webSocket.close(code, null) }
        }
        // Two upgrades are queued, so a second handshake would be answered rather than failed and
        // would show up among the server's requests.
        repeat(2) { enqueue(MockResponse().withWebSocketUpgrade(answersClose)) }
        start(InetAddress.getByName("127.0.0.1"), port)
    }

    @Test
    fun refusedConnectionIsRetriedUntilTheServerAnswers() = runBlocking {
        signUp()
        val ws = koin.get<WebSocketClient>()
        val port = ServerSocket(0).use { it.localPort }
        ws.connect("ws://127.0.0.1:$port")
        // The first attempt fails on the closed port. The server then starts on that same port,
        // and the client must reach Connected without another connect call.
        withTimeout(2000) { ws.connectionState.first { it is ConnectionState.Error } }
        val server = acceptingServer(port)
        withTimeout(5000) { ws.connectionState.first { it == ConnectionState.Connected } }
        ws.disconnect()
        server.shutdown()
    }

    @Test
    fun secondConnectWhileTheFirstIsOpeningOpensNoSecondSocket() = runBlocking {
        signUp()
        val ws = koin.get<WebSocketClient>()
        val server = acceptingServer()
        val url = "ws://127.0.0.1:${server.port}"
        ws.connect(url)
        // The second call arrives while the first socket is still opening. One handshake is taken,
        // and no second one may arrive within 500 ms.
        ws.connect(url)
        withTimeout(5000) { ws.connectionState.first { it == ConnectionState.Connected } }
        server.takeRequest()
        assertNull(server.takeRequest(500, TimeUnit.MILLISECONDS))
        ws.disconnect()
        server.shutdown()
    }
}
