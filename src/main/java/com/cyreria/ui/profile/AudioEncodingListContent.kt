/*
 * Builds the body of the encoding dialog: one row per entry of AppSettings.AUDIO_ENCODINGS, with a
 * radio button and the entry's label. The constructor values are ProfileScreen's objects.
 * audioEncodingDelegate is its selected-encoding state, showEncodingDialogDelegate keeps the
 * dialog open, and appSettings stores the choice. A tap on a row or its radio button writes the
 * state, then the setting, then clears the flag, so one tap picks, saves and closes. The class
 * holds nothing beyond these references and is rebuilt each time the dialog composes.
 */
package com.cyreria.ui.profile

import androidx.compose.foundation.clickable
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

/**
 * Writes made here show up in ProfileScreen's encoding row, which reads audioEncodingDelegate
 * through labelOf.
 */
internal class AudioEncodingListContent(private val appSettings: AppSettings, private val audioEncodingDelegate: MutableState<String>, private val showEncodingDialogDelegate: MutableState<Boolean>) {
    @Composable
    operator fun invoke() {
        // column holding one row per encoding
        Column {
            // One row per AUDIO_ENCODINGS entry, in iteration order. An empty list leaves the column
            // with no rows.
            for ((enc, label) in AppSettings.AUDIO_ENCODINGS) {
                // row with radio button and label
                Row(
                    // The whole row is clickable, so tapping the label also triggers the row action.
                    modifier = Modifier
                        .fillMaxWidth()
                        .clickable { selectAudioEncoding(enc, appSettings, audioEncodingDelegate, showEncodingDialogDelegate) }
                        .padding(vertical = 12.dp),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    // Compares against the state held by audioEncodingDelegate, not appSettings, so
                    // the mark follows setAudioEncodingState.
                    val selected = enc == getAudioEncodingState(audioEncodingDelegate)
                    // The radio button gets its own action, selectAudioEncodingNested, where the row
                    // uses selectAudioEncoding.
                    RadioButton(
                        selected = selected,
                        onClick = { selectAudioEncodingNested(enc, appSettings, audioEncodingDelegate, showEncodingDialogDelegate) },
                    )
                    Spacer(Modifier.width(8.dp))
                    // The label is only shown. The first element of the pair is what gets compared
                    // and saved, so a pair ("x", "X") shows X and stores x.
                    Text(label)
                }
            }
        }
    }
    companion object {
        @JvmStatic
        fun selectAudioEncoding(enc: String, appSettings: AppSettings, audioEncodingDelegate: MutableState<String>, showEncodingDialogDelegate: MutableState<Boolean>) = selectAudioEncodingBody(enc, appSettings, audioEncodingDelegate, showEncodingDialogDelegate)
        @JvmStatic
        fun selectAudioEncodingNested(enc: String, appSettings: AppSettings, audioEncodingDelegate: MutableState<String>, showEncodingDialogDelegate: MutableState<Boolean>) = selectAudioEncodingNestedBody(enc, appSettings, audioEncodingDelegate, showEncodingDialogDelegate)
        private fun selectAudioEncodingBody(enc: String, appSettings: AppSettings, audioEncodingDelegate: MutableState<String>, showEncodingDialogDelegate: MutableState<Boolean>) {
            // State is updated first, then the stored setting, then the dialog closes. If the
            // setter throws, the dialog stays open.
            setAudioEncodingState(audioEncodingDelegate, enc)
            // ProfileScreen reads this setting only to seed its state on first composition. The
            // state write above is what updates the visible row.
            appSettings.audioEncoding = enc
            setShowEncodingDialog(showEncodingDialogDelegate, false)
        }
        private fun selectAudioEncodingNestedBody(enc: String, appSettings: AppSettings, audioEncodingDelegate: MutableState<String>, showEncodingDialogDelegate: MutableState<Boolean>) {
            // Same three steps in the same order as selectAudioEncodingBody.
            setAudioEncodingState(audioEncodingDelegate, enc)
            // Choosing the encoding that is already selected still rewrites the setting and closes
            // the dialog.
            appSettings.audioEncoding = enc
            setShowEncodingDialog(showEncodingDialogDelegate, false)
        }
    }
}
