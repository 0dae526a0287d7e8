/*
 * Draws one radio row per entry in AppSettings.RECORDING_MODES and marks the entry whose key
 * equals the shared recordingMode state. A tap on a row or its radio button runs
 * onRecordingModeSelected, which updates the UI state, writes the choice to settings and closes
 * the dialog. The three MutableState and settings objects are shared with the caller, so these
 * writes reach whatever reads them.
 */
package com.cyreria.ui.profile

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material3.RadioButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.cyreria.data.AppSettings

internal class RecordingModeContent(
    private val settings: AppSettings,
    private val recordingMode: MutableState<String>,
    private val showRecordingModeDialog: MutableState<Boolean>,
) {
    @Composable
    operator fun invoke() {
        Column(
            modifier = Modifier,
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
            content = {
                for (pair in AppSettings.RECORDING_MODES) {
                    // Each entry's first value is the key compared and stored, and its second is
                    // only the label shown.
                    val mode = pair.first
                    val desc = pair.second
                    // With two entries and recordingMode holding the second key, only the second
                    // row is selected; if no key matches, every button stays off.
                    val isSelected = mode == recordingMode.value
                    Row(
                        modifier =
                            Modifier
                                .fillMaxWidth()
                                .clickable {
                                    // The row and its radio button call the same handler, so a tap
                                    // anywhere on the row behaves like tapping the button.
                                    onRecordingModeSelected(mode, settings, recordingMode, showRecordingModeDialog)
                                }
                                .padding(vertical = 12.dp),
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        RadioButton(
                            selected = isSelected,
                            onClick = {
                                onRecordingModeSelected(mode, settings, recordingMode, showRecordingModeDialog)
                            },
                        )
                        Spacer(modifier = Modifier.width(8.dp))
                        Text(text = desc)
                    }
                }
            },
        )
    }

    private companion object {
        fun onRecordingModeSelected(
            mode: String,
            settings: AppSettings,
            recordingMode: MutableState<String>,
            showRecordingModeDialog: MutableState<Boolean>,
        ) {
            // Setting the state first redraws the radio buttons with the new choice, then settings
            // gets the same key and the dialog flag is cleared last.
            recordingMode.value = mode
            settings.recordingMode = mode
            showRecordingModeDialog.value = false
        }
    }
}
