/*
 * Renders the delete dialog's confirm button as a composable function object; a click lowers the
 * shared showDeleteDialog flag, then runs onDelete.
 */
package com.cyreria.ui.vocabulary

import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember

internal class VocabularyCardDeleteContent(
    private val onDelete: () -> Unit,
    private val showDeleteDialog: MutableState<Boolean>
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        // Closes the dialog before running the delete callback
        val onDeleteConfirmed = remember(onDelete) {
            {
                showDeleteDialog.value = false
                onDelete()
            }
        }
        TextButton(
            onClick = onDeleteConfirmed,
            content = { Text("删除") }
        )
    }
}
