/*
 * Renders the text button that closes ProfileScreen's encoding dialog. The click goes through
 * closeEncodingDialog, which writes false into the flag passed to the constructor, and
 * ProfileScreen then drops the dialog.
 */
package com.cyreria.ui.profile

import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember

/**
 * The flag is ProfileScreen's state object, not a copy.
 */
internal class AudioEncodingCloseButton(private val showEncodingDialogDelegate: MutableState<Boolean>) {
    @Composable
    operator fun invoke() {
        // the dismiss action is created once and kept in the composition
        val dismissAction: () -> Unit = remember { { closeEncodingDialog(showEncodingDialogDelegate) } }
        TextButton(onClick = dismissAction) { Text("\u5173\u95ed") }
    }

    companion object {
        @JvmStatic
        fun closeEncodingDialog(showEncodingDialogDelegate: MutableState<Boolean>) = closeEncodingDialogBody(showEncodingDialogDelegate)

        private fun closeEncodingDialogBody(showEncodingDialogDelegate: MutableState<Boolean>) {
            // Only ever writes false.
            setShowEncodingDialog(showEncodingDialogDelegate, false)
        }
    }
}
