/*
 * Marks its entry as being edited by storing it in the shared state that saveVocabularyEntry later
 * reads and clears.
 */
package com.cyreria.ui.vocabulary

import androidx.compose.runtime.MutableState

import com.cyreria.data.vocabulary.VocabularyEntry

internal class VocabularyEditAction(
    private val entry: VocabularyEntry,
    private val editingEntryDelegate: MutableState<VocabularyEntry?>,
) : () -> Unit {
    override fun invoke() {
        editingEntryDelegate.value = entry
    }
}
