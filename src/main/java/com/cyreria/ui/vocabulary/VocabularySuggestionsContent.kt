/*
 * Renders the suggestions panel from shared state and turns its buttons into state changes: the
 * close button hides the panel, a card's dismiss drops that suggestion from the list, and a card's
 * save launches addSuggestion on the given scope. The list is read from its MutableState during
 * composition, so any assignment of a new list redraws the cards. Removal builds a fresh list and
 * assigns it instead of changing the old one, and that assignment is what triggers the redraw.
 */
package com.cyreria.ui.vocabulary

import android.content.Context

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.Lightbulb
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

import com.cyreria.data.vocabulary.VocabularyRepository
import com.cyreria.data.vocabulary.VocabularySuggestion

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

// Content of the animated suggestions panel: a header with a close button and one card per suggestion.
@Composable
internal fun AnimatedVisibilityScope.VocabularySuggestionsContent(
    showSuggestionsDelegate: MutableState<Boolean>,
    suggestionsDelegate: MutableState<List<VocabularySuggestion>>,
    scope: CoroutineScope,
    repository: VocabularyRepository,
    context: Context,
) {
    // The horizontal padding applies to the header row and the cards alike.
    Column(modifier = Modifier.padding(horizontal = 16.dp)) {
        // SpaceBetween keeps the icon and title on the left and pushes the close button to the far
        // right.
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                Icon(
                    imageVector = Icons.Filled.Lightbulb,
                    contentDescription = null,
                    modifier = Modifier.size(18.dp),
                    tint = MaterialTheme.colorScheme.primary,
                )
                Spacer(modifier = Modifier.width(8.dp))
                Text(
                    text = "智能建议",
                    style = MaterialTheme.typography.titleMedium,
                    fontWeight = FontWeight.Bold,
                    color = MaterialTheme.colorScheme.primary,
                )
            }
            // Only flips the visibility flag; the suggestion list itself is left unchanged.
            IconButton(onClick = { dismissSuggestions(showSuggestions = showSuggestionsDelegate) }) {
                Icon(Icons.Default.Close, contentDescription = "关闭", modifier = Modifier.size(16.dp))
            }
        }

        Spacer(modifier = Modifier.height(8.dp))

        Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
            // Reading the state value here subscribes this composable to it; each card's callbacks
            // capture that card's own suggestion.
            for (suggestion in suggestionsDelegate.value) {
                SuggestionCard(
                    suggestion = suggestion,
                    onSaveIt = {
                        saveSuggestionAction(
                            scope,
                            repository,
                            suggestion,
                            context,
                            suggestionsDelegate,
                        )
                    },
                    onDismiss = {
                        removeSuggestion(
                            suggestions = suggestionsDelegate,
                            suggestion = suggestion,
                        )
                    },
                )
            }
        }

        Spacer(modifier = Modifier.height(16.dp))
    }
}

/**
 * Card callbacks cannot suspend, so the suspending addSuggestion runs in a coroutine on the
 * caller's scope and the click returns at once; the suggestions state is passed through unchanged.
 */
private fun saveSuggestionAction(
    scope: CoroutineScope,
    repository: VocabularyRepository,
    suggestion: VocabularySuggestion,
    context: Context,
    suggestions: MutableState<List<VocabularySuggestion>>,
) {
    scope.launch {
        addSuggestion(repository, suggestion, context, suggestions)
    }
}

private fun dismissSuggestions(showSuggestions: MutableState<Boolean>) {
    showSuggestions.value = false
}

/**
 * Keeps every element not equal to the dismissed one, so duplicates are all removed: dismissing a
 * from [a, b, a] leaves [b]; an absent suggestion leaves an equal copy of the list.
 */
private fun removeSuggestion(
    suggestions: MutableState<List<VocabularySuggestion>>,
    suggestion: VocabularySuggestion,
) {
    val filtered = ArrayList<VocabularySuggestion>()
    for (current in suggestions.value) {
        if (current != suggestion) {
            filtered.add(current)
        }
    }
    // Assigning a new list rather than editing in place is what makes the state change visible to
    // Compose.
    suggestions.value = filtered
}
