/*
 * Renders the delete dialog's cancel button; a click only sets the shared showDeleteDialog flag to
 * false, closing the dialog without any delete callback.
 */
package com.cyreria.ui.vocabulary

import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember

internal class VocabularyCardDismissContent(
    private val showDeleteDialog: MutableState<Boolean>
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        // Remembered without keys, so one handler is kept for the whole composition.
        val onDeleteDismissed = remember {
            {
                showDeleteDialog.value = false
            }
        }
        TextButton(
            onClick = onDeleteDismissed,
            content = { Text("取消") }
        )
    }
}
