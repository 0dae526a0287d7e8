package com.cyreria.data.vocabulary

/**
 * Smart vocabulary suggestion from analyzing history.
 * Detects:
 * - Frequently mentioned names
 * - Frequently used terms
 * - Known speech misrecognitions
 */
data class VocabularySuggestion(
    val term: String,
    val category: String,
    val displayAs: String? = null,
    val reason: String,
    val confidence: Float,
)
