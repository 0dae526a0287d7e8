/*
 * Renders a single Close button that hides the AI model dialog by setting the caller's shared
 * visibility flag to false.
 */
package com.cyreria.ui.profile

import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember

@Composable
internal fun AiModelDialogContent(
    showAiModelDialogDelegate: MutableState<Boolean>
) {
    // remember keeps one lambda across recompositions, so it keeps writing to the delegate passed
    // on first composition.
    val dismissAiModelDialog: () -> Unit = remember {
        {
            showAiModelDialogDelegate.value = false
        }
    }
    TextButton(onClick = dismissAiModelDialog) { Text("Close") }
}
