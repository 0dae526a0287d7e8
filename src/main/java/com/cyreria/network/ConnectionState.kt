/*
 * Connection states as a closed set; only Error carries a message string.
 */
package com.cyreria.network

/**
 * 连接状态
 */
sealed class ConnectionState {
    object Disconnected : ConnectionState()
    object Connecting : ConnectionState()
    data class Error(val message: String) : ConnectionState()
    object Connected : ConnectionState()
}
