/*
 * Watches connection state and, when any state other than Connected arrives while recording, shows
 * an error and stops recording on the main thread.
 */
package com.cyreria.inputmethod

import com.cyreria.network.ConnectionState
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.withContext

internal class ConnectionLossCollector(
    private val service: CyreRiaInputMethodService
) : FlowCollector<ConnectionState> {
    override suspend fun emit(value: ConnectionState) {
        val isConnected = value is ConnectionState.Connected
        // This first check runs on the collecting context, so the state can change before the
        // switch to the main thread completes, which is why it is checked again there.
        if (!isConnected && service.currentState == CyreRiaInputMethodService.State.RECORDING) {
            withContext(Dispatchers.Main) {
                // 切换到主线程后再次确认仍在录音
                if (service.currentState == CyreRiaInputMethodService.State.RECORDING) {
                    service.showError("网络连接断开")
                    service.onStopRecording()
                }
            }
        }
    }
}
