/*
 * Builds one lazy list row. It looks up the entry at the given index in items, wraps its edit and
 * delete handling in remembered action objects, and passes them with the entry to VocabularyCard.
 * Every row shares the editingEntry state and the repository.
 */
package com.cyreria.ui.vocabulary

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import com.cyreria.data.vocabulary.VocabularyEntry
import com.cyreria.data.vocabulary.VocabularyRepository
import kotlinx.coroutines.CoroutineScope

internal class VocabularyItemContent(
    private val items: List<VocabularyEntry>,
    private val scope: CoroutineScope,
    private val repository: VocabularyRepository,
    private val editingEntry: MutableState<VocabularyEntry?>,
) {
    @Composable
    operator fun invoke(
        itemScope: LazyItemScope,
        index: Int,
    ) {
        // The index must be within the bounds of items, or this lookup throws.
        val entry = items[index]
        val editAction =
            remember(
                entry,
                { VocabularyEditAction(entry, editingEntry) },
            )
        // Keyed on scope, repository and entry, so a new delete action is built when any of them
        // changes.
        val deleteAction =
            remember(
                scope,
                repository,
                entry,
                { VocabularyDeleteAction(scope, repository, entry) },
            )
        VocabularyCard(
            entry = entry,
            onEdit = editAction,
            onDelete = deleteAction,
        )
    }
}
