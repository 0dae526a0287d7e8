/*
 * Renders the clear dialog's Cancel button. Clicking it sets the shared showClearDialog state to
 * false through setShowClearDialog, so any composable reading that state hides the dialog.
 */
package com.cyreria.ui.vocabulary

import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember

/**
 * Dismiss button of the clear dialog; clicking it hides the dialog.
 */
internal class ClearDialogContent(
    private val showClearDialog: MutableState<Boolean>,
) {
    @Composable
    operator fun invoke() {
        // Remembered without keys, so one lambda is kept for the lifetime of this call site.
        val dismissAction =
            remember {
                { dismissClearDialog(showClearDialog) }
            }
        TextButton(onClick = dismissAction) {
            Text("Cancel")
        }
    }

    companion object {
        @JvmStatic
        fun dismissClearDialog(showClearDialog: MutableState<Boolean>) =
            setShowClearDialog(showClearDialog, false)
    }
}
