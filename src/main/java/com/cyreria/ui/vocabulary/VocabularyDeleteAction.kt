/*
 * Callable that, when invoked, launches a coroutine on the given scope to delete its fixed entry,
 * so the caller returns without waiting for the repository.
 */
package com.cyreria.ui.vocabulary

import com.cyreria.data.vocabulary.VocabularyEntry
import com.cyreria.data.vocabulary.VocabularyRepository

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class VocabularyDeleteAction(
    private val scope: CoroutineScope,
    private val repository: VocabularyRepository,
    private val entry: VocabularyEntry,
) : () -> Unit {
    override fun invoke() {
        scope.launch {
            repository.delete(entry)
        }
    }
}
