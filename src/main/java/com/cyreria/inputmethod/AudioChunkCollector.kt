/*
 * Sends each recorded audio chunk over the WebSocket client, tagged with the recorder's next
 * sequence number, and tracks consecutive send failures in a counter shared through the service.
 */
package com.cyreria.inputmethod

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.withContext

internal class AudioChunkCollector(
    private val service: CyreRiaInputMethodService
) : FlowCollector<ByteArray> {
    override suspend fun emit(value: ByteArray) {
        service.chunkSequence = service.audioRecorder.getNextSequence()
        val sent = service.wsClient.sendAudioChunk(service.chunkSequence, value)
        if (!sent) {
            // From the third failure in a row onward, every failed send shows the error on the
            // main thread: failures 1 and 2 stay silent, 3, 4 and later each show it, until one
            // successful send resets the count to 0.
            val failures = service.consecutiveSendFailures.incrementAndGet()
            if (failures >= 3) {
                withContext(Dispatchers.Main) {
                    service.showError("网络发送失败，请检查连接")
                }
            }
        } else {
            service.consecutiveSendFailures.set(0)
        }
    }
}
