/*
 * Incoming server message, either a binary protocol message or a JSON message.
 */
package com.cyreria.network

import com.cyreria.protocol.BinaryMessage

/**
 * 服务器消息
 */
sealed class ServerMessage {
    data class Binary(val message: BinaryMessage) : ServerMessage()
    data class Json(val message: JsonMessage) : ServerMessage()
}
