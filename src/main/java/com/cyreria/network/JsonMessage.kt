package com.cyreria.network

/**
 * JSON 消息
 */
data class JsonMessage(
    val type: String,
    val data: Map<String, Any?>? = null
)
