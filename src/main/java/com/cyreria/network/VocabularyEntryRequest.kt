package com.cyreria.network

/**
 * 單個詞彙項目
 */
data class VocabularyEntryRequest(
    val term: String,
    val display_as: String? = null,
    val category: String = "term",
    val note: String? = null
)
