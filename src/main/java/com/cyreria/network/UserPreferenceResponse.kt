package com.cyreria.network

// 後端 API 回應資料類別
data class UserPreferenceResponse(
    val preferred_ai_provider: String?,
    val preferred_ai_model: String?,
    val preferred_asr_provider: String?
)
