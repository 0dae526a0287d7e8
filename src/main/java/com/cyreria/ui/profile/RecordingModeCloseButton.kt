/*
 * Shows a text button that dismisses the recording-mode dialog. The button is used by calling an
 * instance as a function. A tap passes the caller's shared Boolean state, with false, to
 * setShowRecordingModeDialog. The companion offers the same close step as a static function, so
 * code outside the composable can dismiss through the same state.
 */
package com.cyreria.ui.profile

import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember

internal class RecordingModeCloseButton(private val showRecordingModeDialogDelegate: MutableState<Boolean>) {
    @Composable
    operator fun invoke() {
        // the dismiss action is created once and kept in the composition
        val dismissAction: () -> Unit = remember { { closeRecordingModeDialog(showRecordingModeDialogDelegate) } }
        TextButton(onClick = dismissAction) { Text("\u5173\u95ed") }
    }

    companion object {
        @JvmStatic
        fun closeRecordingModeDialog(showRecordingModeDialogDelegate: MutableState<Boolean>) = closeRecordingModeDialogBody(showRecordingModeDialogDelegate)

        private fun closeRecordingModeDialogBody(showRecordingModeDialogDelegate: MutableState<Boolean>) {
            // Only ever writes false, so this path never reopens the dialog.
            setShowRecordingModeDialog(showRecordingModeDialogDelegate, false)
        }
    }
}
