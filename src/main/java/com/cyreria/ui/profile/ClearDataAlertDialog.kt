/*
 * Renders a Cancel button that closes the clear-data dialog by writing false to the visibility
 * state it is given, and leaves all stored data untouched.
 */
package com.cyreria.ui.profile

import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable

// Dismiss button of the clear-data dialog.
internal class ClearDataAlertDialog(
    private val showClearDataDialogDelegate: androidx.compose.runtime.MutableState<Boolean>,
) {

    @Composable
    operator fun invoke() {
        // The lambda is remembered with no keys, so it keeps the first state holder passed in
        // across recompositions.
        val onClearDataDismissed: () -> Unit = androidx.compose.runtime.remember {
            { dismissClearDataDialog(showClearDataDialogDelegate) }
        }

        TextButton(onClick = onClearDataDismissed) {
            Text("Cancel")
        }
    }

    companion object {
        private fun dismissClearDataDialog(showClearDataDialogDelegate: androidx.compose.runtime.MutableState<Boolean>) {
            writeShowClearDataDialog(showClearDataDialogDelegate, false)
        }
    }
}
