/*
 * Composable body holding a single Cancel button for the AI provider dialog; clicking it clears
 * the showAiProviderDialog flag the caller passed in, and nothing else changes.
 */
package com.cyreria.ui.profile

import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

internal class AiProviderDialogContent(
    private val showAiProviderDialog: MutableState<Boolean>,
) {
    @Composable
    operator fun invoke() {
        TextButton(
            onClick = { dismissAiProviderDialog(showAiProviderDialog) },
        ) {
            Text("Cancel")
        }
    }

    private companion object {
        fun dismissAiProviderDialog(showAiProviderDialog: MutableState<Boolean>) {
            // Only the flag is reset; no selection is saved or discarded here.
            showAiProviderDialog.value = false
        }
    }
}
