package com.cyreria.network

/**
 * 詞彙同步回應
 */
data class VocabularySyncResponse(
    val server_changes: List<VocabularyResponse>,
    val conflicts: List<Any>,
    val sync_time: String
)
