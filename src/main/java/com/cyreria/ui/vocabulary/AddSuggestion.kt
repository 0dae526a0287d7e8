/*
 * Saves a suggested term to the repository, then drops it from the shown suggestion list and shows
 * a short toast naming the term.
 */
package com.cyreria.ui.vocabulary

import com.cyreria.data.vocabulary.VocabularyRepository
import com.cyreria.data.vocabulary.VocabularySuggestion

internal suspend fun addSuggestion(
    repository: VocabularyRepository,
    suggestion: VocabularySuggestion,
    context: android.content.Context,
    suggestions: androidx.compose.runtime.MutableState<List<VocabularySuggestion>>,
) {
    // The repository write comes first, so if it throws, the suggestion stays listed and no toast
    // appears.
    repository.add(
        term = suggestion.term,
        displayAs = suggestion.displayAs,
        category = suggestion.category,
    )
    // Remove from suggestions list
    suggestions.value = suggestions.value.filter { it != suggestion }
    android.widget.Toast.makeText(
        context,
        "已添加「${suggestion.term}」",
        android.widget.Toast.LENGTH_SHORT,
    ).show()
}
