/*
 * Saves the entered fields as an update of the entry held in the editing state, or as a new entry
 * when that state is null, then hides the add dialog.
 */
package com.cyreria.ui.vocabulary

import androidx.compose.runtime.MutableState

import com.cyreria.data.vocabulary.VocabularyEntry
import com.cyreria.data.vocabulary.VocabularyRepository

internal suspend fun saveVocabularyEntry(
    repository: VocabularyRepository,
    term: String,
    displayAs: String?,
    entryCategory: String,
    note: String?,
    editingEntryDelegate: MutableState<VocabularyEntry?>,
    showAddDialogDelegate: MutableState<Boolean>,
) {
    val existing = editingEntryDelegate.value
    // copy keeps every field of the existing entry that is not passed here.
    if (existing != null) {
        repository.update(
            existing.copy(
                term = term,
                displayAs = displayAs,
                category = entryCategory,
                note = note,
            ),
        )
    } else {
        repository.add(
            term = term,
            displayAs = displayAs,
            category = entryCategory,
            note = note,
        )
    }

    // Reached only after the repository call returns, so a thrown error leaves the dialog open.
    showAddDialogDelegate.value = false
    editingEntryDelegate.value = null
}
