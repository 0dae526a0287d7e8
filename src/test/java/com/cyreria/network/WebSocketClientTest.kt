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
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.net.ServerSocket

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
        val connecting = koin.get<CoroutineScope>().coroutineContext.job
        val closedPort = ServerSocket(0).use { it.localPort }
        repeat(100) {
            ws.connect("ws://localhost:$closedPort")
            connecting.children.toList().joinAll()
            withTimeout(2000) { ws.connectionState.first { it is ConnectionState.Error } }
        }
        // The socket that each disconnect closes reports its close while the next one is open.
        repeat(100) {
            val reply = async(start = CoroutineStart.UNDISPATCHED) {
                ws.messages.first { it is ServerMessage.Json && it.message.type == "error" }
            }
            ws.connect()
            connecting.children.toList().joinAll()
            ws.stopRecording()
            withTimeout(5000) { reply.await() }
            ws.disconnect()
        }
    }
}
