/*
 * Renders the text button of ProfileScreen's ASR provider dialog. Its click writes false to the
 * shared showAsrProviderDialog flag through the companion function. ProfileScreen composes that
 * dialog only while the flag is true, so the dialog goes away on the next recomposition.
 */
package com.cyreria.ui.profile

import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember

// Button that closes the ASR provider dialog.
internal class AsrProviderCloseButton(
    private val showAsrProviderDialog: MutableState<Boolean>,
) {
    /**
     * Takes no parameters. Everything it needs comes from the flag held by the instance.
     */
    @Composable
    operator fun invoke() {
        // Built only when nothing is stored yet, with no change check, so the handler keeps
        // the showAsrProviderDialog captured on the first build.
        val onDismiss: () -> Unit = remember { { dismissAsrProviderDialog(showAsrProviderDialog) } }
        TextButton(onClick = onDismiss) { Text("\u5173\u95ed") }
    }

    companion object {
        /**
         * Writes to the same flag object that ProfileScreen's outside-tap handler clears, so both
         * ways of closing end in the same state.
         */
        fun dismissAsrProviderDialog(showAsrProviderDialog: MutableState<Boolean>) =
            dismissAsrProviderDialogBody(showAsrProviderDialog)

        /**
         * Only clears the flag. Calling it again while the dialog is already closed just sets the
         * same false value.
         */
        private fun dismissAsrProviderDialogBody(showAsrProviderDialog: MutableState<Boolean>) {
            setShowAsrProviderDialog(showAsrProviderDialog, false)
        }
    }
}
