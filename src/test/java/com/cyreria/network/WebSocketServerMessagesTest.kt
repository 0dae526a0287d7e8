package com.cyreria.network

import com.cyreria.data.TokenStorage
import com.cyreria.stub.AndroidKeyStoreStandIn
import com.cyreria.protocol.BinaryMessage
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.async
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.take
import kotlinx.coroutines.flow.toList
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import okhttp3.Response
import okhttp3.WebSocket
import okhttp3.WebSocketListener
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okio.ByteString.Companion.toByteString
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import java.net.InetAddress

/** WebSocketClient against a loopback server that sends what the stand-in never does. */
@RunWith(RobolectricTestRunner::class)
class WebSocketServerMessagesTest {
    private val server = MockWebServer()
    private val ws get() = GlobalContext.get().get<WebSocketClient>()
    private val tokens get() = GlobalContext.get().get<TokenStorage>()
    private val url get() = "ws://127.0.0.1:${server.port}"

    @Before
    fun start() {
        AndroidKeyStoreStandIn.install()
        server.start(InetAddress.getByName("127.0.0.1"), 0)
    }

    @After
    fun stop() {
        stopKoin()
        server.shutdown()
    }

    /**
     * Lets the JSON below be written with single quotes; each one becomes a double quote.
     */
    private fun String.json() = replace('\'', '"')

    @Test
    fun oddMessagesFallBackOrAreDroppedAndQuotaKeepsTheLastGoodMap() = runBlocking {
        server.enqueue(MockResponse().withWebSocketUpgrade(object : WebSocketListener() {
            override fun onOpen(webSocket: WebSocket, response: Response) {
                // Of the six frames, four must arrive as messages, in this order: this partial
                // (whose list data yields no code), the result, the error and the BinaryMessage.
                // The text that is not JSON and the two-byte frame are dropped.
                webSocket.send("{'type':'partial','data':['not','a','map']}".json())
                webSocket.send("not json")
                webSocket.send("{'type':'result','data':{'quota_info':{'tier':'pro','daily_used':7,'daily_limit':100}}}".json())
                // Here quota_info is a string, not a map, so quotaInfo must keep tier pro with 7
                // used from the result before it.
                webSocket.send("{'type':'error','data':{'code':'busy','quota_info':'n/a'}}".json())
                webSocket.send(byteArrayOf(1, 2).toByteString())
                webSocket.send(BinaryMessage(2, 9, byteArrayOf(5)).toBytes().toByteString())
                webSocket.close(1000, null)
            }
        }))
        tokens.saveTokens("token", "refresh")
        val client = ws
        // take(4) ends collection after four messages; if fewer arrive, withTimeout fails the test
        // instead of letting it hang.
        val received = async(start = CoroutineStart.UNDISPATCHED) { client.messages.take(4).toList() }
        client.connect(url)
        val messages = withTimeout(5000) { received.await() }
        assertEquals(listOf("partial null", "result null", "error busy", "binary 2 9"), messages.map {
            when (it) {
                is ServerMessage.Json -> "${it.message.type} ${it.message.data?.get("code")}"
                is ServerMessage.Binary -> "binary ${it.message.type} ${it.message.sequence}"
            }
        })
        assertEquals("pro" to 7, client.quotaInfo.value?.let { it.tier to it.dailyUsed })
        // The server's close ends the connection; nothing can be sent afterwards.
        withTimeout(5000) { client.connectionState.first { it == ConnectionState.Disconnected } }
        // Once the connection is Disconnected, both sends return false instead of sending.
        assertFalse(client.stopRecording())
        assertFalse(client.sendAudioChunk(0, ByteArray(4)))
    }

    @Test
    fun serverErrorKeepsTheLoginAndNoTokenOpensNoSocket() = runBlocking {
        // The handshake gets HTTP 500, not an authentication refusal. The error must therefore
        // differ from Authentication failed, and the tokens must survive.
        server.enqueue(MockResponse().setResponseCode(500))
        tokens.saveTokens("token", "refresh")
        val client = ws
        client.connect(url)
        val failed = withTimeout(5000) { client.connectionState.first { it is ConnectionState.Error } }
        assertTrue(failed != ConnectionState.Error("Authentication failed") && tokens.hasValidToken())

        tokens.clearTokens()
        // Without tokens, connect fails at once and makes no request. The state is already set
        // when it is read, and the server still counts only the 500 request.
        client.connect(url)
        assertEquals(ConnectionState.Error("No valid authentication token"), client.connectionState.value)
        assertEquals(1, server.requestCount)
        // No socket is open, so sendJson returns false.
        assertFalse(client.sendJson(JsonMessage("stop_recording")))
    }
}
