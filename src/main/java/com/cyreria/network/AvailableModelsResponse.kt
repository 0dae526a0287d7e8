package com.cyreria.network

/**
 * 可用模型信息
 */
data class AvailableModelsResponse(
    val tier: String,
    val ai_providers: List<String>,
    val ai_models: Map<String, List<String>>,
    val default_ai_provider: String,
    val default_ai_model: String,
    val asr_providers: List<String>,
    val default_asr_provider: String,
    val features: List<String>
)
