/*
 * Renders the text button that closes ProfileScreen's language dialog. Its click calls
 * closeLanguageDialog, which writes false into the flag ProfileScreen passed in, and
 * ProfileScreen's guard on that flag then stops composing the dialog.
 */
package com.cyreria.ui.profile

import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember

/**
 * The flag is ProfileScreen's own state object, so a write here is seen by its dialog guard.
 */
internal class AsrLanguageCloseButton(private val showLanguageDialogDelegate: MutableState<Boolean>) {
    @Composable
    operator fun invoke() {
        // the dismiss action is created once and kept in the composition
        val dismissAction: () -> Unit = remember { { closeLanguageDialog(showLanguageDialogDelegate) } }
        TextButton(onClick = dismissAction) { Text("\u5173\u95ed") }
    }

    companion object {
        @JvmStatic
        fun closeLanguageDialog(showLanguageDialogDelegate: MutableState<Boolean>) = closeLanguageDialogBody(showLanguageDialogDelegate)

        private fun closeLanguageDialogBody(showLanguageDialogDelegate: MutableState<Boolean>) {
            // Only ever writes false.
            setShowLanguageDialog(showLanguageDialogDelegate, false)
        }
    }
}
