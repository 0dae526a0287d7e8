/*
 * Draws the dialog's save button from the field states it shares with the dialog, enabling it only
 * while term has non-blank text. A click reads the current values, trims them and hands them to
 * onSave. The label comes from VocabularyDialogButtonLabel, which switches on entry.
 */
package com.cyreria.ui.vocabulary

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.unit.dp
import com.cyreria.data.vocabulary.VocabularyEntry

internal class VocabularyDialogSaveButton(
    private val onSave: (String, String?, String, String?) -> Unit,
    private val term: MutableState<String>,
    private val displayAs: MutableState<String>,
    private val category: MutableState<String>,
    private val note: MutableState<String>,
    private val entry: VocabularyEntry?
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        // Keyed on onSave only; the field states are read inside saveEntry at click time, so the
        // handler sees current text without being rebuilt.
        val onSaveClick = remember(onSave) {
            {
                saveEntry(onSave, term, displayAs, category, note)
            }
        }
        Button(
            onClick = onSaveClick,
            enabled = term.value.isNotBlank(),
            shape = RoundedCornerShape(8.dp),
            contentPadding = PaddingValues(horizontal = 24.dp, vertical = 12.dp),
            content = { VocabularyDialogButtonLabel(entry)(this) }
        )
    }

    // Blank optional fields are passed on as null
    private fun saveEntry(onSave: (String, String?, String, String?) -> Unit, term: MutableState<String>, displayAs: MutableState<String>, category: MutableState<String>, note: MutableState<String>) {
        // Repeats the blank check from enabled, so a term of only spaces never reaches onSave.
        if (term.value.isNotBlank()) {
            // For example, a displayAs of two spaces trims to nothing and is sent as null;
            // category is sent untrimmed.
            onSave(
                term.value.trim(),
                displayAs.value.trim().takeIf { it.isNotBlank() },
                category.value,
                note.value.trim().takeIf { it.isNotBlank() }
            )
        }
    }
}
