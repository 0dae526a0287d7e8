/*
 * Runs the suggestion service and stores its result in the suggestions state. It opens the
 * suggestion view only when that result is non-empty and reports the outcome in a toast, while
 * isAnalyzing stays true for the whole call.
 */
package com.cyreria.ui.vocabulary

import com.cyreria.data.vocabulary.VocabularySuggestion
import com.cyreria.data.vocabulary.VocabularySuggestionService

/**
 * Analyze and get vocabulary suggestions, updating the given states
 */
internal suspend fun analyzeSuggestions(
    service: VocabularySuggestionService,
    context: android.content.Context,
    isAnalyzing: androidx.compose.runtime.MutableState<Boolean>,
    suggestions: androidx.compose.runtime.MutableState<List<VocabularySuggestion>>,
    showSuggestions: androidx.compose.runtime.MutableState<Boolean>,
) {
    isAnalyzing.value = true
    try {
        val result = service.analyzeAndGetSuggestions()
        suggestions.value = result
        // An empty result leaves showSuggestions false, so the view stays hidden rather than
        // showing an empty list.
        showSuggestions.value = suggestions.value.isNotEmpty()
        if (suggestions.value.isEmpty()) {
            android.widget.Toast.makeText(context, "没有发现新词汇建议", android.widget.Toast.LENGTH_SHORT).show()
        } else {
            android.widget.Toast.makeText(
                context,
                "发现 ${suggestions.value.size} 个词汇建议",
                android.widget.Toast.LENGTH_SHORT,
            ).show()
        }
    } catch (e: Exception) {
        android.widget.Toast.makeText(context, "分析失败: ${e.message}", android.widget.Toast.LENGTH_SHORT).show()
    } finally {
        // Reset in finally so a failed analysis never leaves the busy flag set.
        isAnalyzing.value = false
    }
}
