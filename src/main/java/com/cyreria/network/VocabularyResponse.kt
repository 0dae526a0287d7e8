package com.cyreria.network

/**
 * 單個詞彙回應
 */
data class VocabularyResponse(
    val id: String,
    val term: String,
    val display_as: String?,
    val category: String,
    val note: String?,
    val enabled: Boolean,
    val usage_count: Int,
    val last_used_at: String?,
    val created_at: String,
    val updated_at: String
)
