/*
 * Forwards each server message to the service's handleServerMessage, on whatever context the flow
 * is collected in.
 */
package com.cyreria.inputmethod

import com.cyreria.network.ServerMessage
import kotlinx.coroutines.flow.FlowCollector

internal class ServerMessageCollector(
    private val service: CyreRiaInputMethodService
) : FlowCollector<ServerMessage> {
    override suspend fun emit(value: ServerMessage) {
        service.handleServerMessage(value)
    }
}
