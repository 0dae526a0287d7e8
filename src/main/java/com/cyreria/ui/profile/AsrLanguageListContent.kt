/*
 * Builds the body of the language dialog: one tappable row per entry of AppSettings.ASR_LANGUAGES,
 * each with a radio button and the entry's display label. The three constructor values belong to
 * ProfileScreen. asrLanguageDelegate is its selected-language state, showLanguageDialogDelegate
 * keeps the dialog open, and appSettings holds the saved setting. A tap on a row or on its radio
 * button runs the same three writes, so one tap moves the mark, saves the choice and closes the
 * dialog. A new instance is made on each composition of the dialog and keeps no state of its own.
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
 * All three are references to the caller's objects. The language row in ProfileScreen reads
 * asrLanguageDelegate through labelOf, so a write here also changes that row's text.
 */
internal class AsrLanguageListContent(private val appSettings: AppSettings, private val asrLanguageDelegate: MutableState<String>, private val showLanguageDialogDelegate: MutableState<Boolean>) {
    @Composable
    operator fun invoke() {
        // column holding one row per language
        Column {
            // One row per ASR_LANGUAGES entry, in iteration order. An empty list leaves the column
            // with no rows.
            for ((lang, label) in AppSettings.ASR_LANGUAGES) {
                // row with radio button and label
                Row(
                    // The whole row is clickable, so tapping the label also triggers the row action.
                    modifier = Modifier
                        .fillMaxWidth()
                        .clickable { selectAsrLanguage(lang, appSettings, asrLanguageDelegate, showLanguageDialogDelegate) }
                        .padding(vertical = 12.dp),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    // Compares against the state held by asrLanguageDelegate, not appSettings, so
                    // the mark follows setAsrLanguageState.
                    val selected = lang == getAsrLanguageState(asrLanguageDelegate)
                    // The radio button gets its own action, selectAsrLanguageNested, where the row
                    // uses selectAsrLanguage.
                    RadioButton(
                        selected = selected,
                        onClick = { selectAsrLanguageNested(lang, appSettings, asrLanguageDelegate, showLanguageDialogDelegate) },
                    )
                    Spacer(Modifier.width(8.dp))
                    // Shows the second element of the pair, while the first is the one compared
                    // and saved. A pair ("a", "A") shows A and stores a.
                    Text(label)
                }
            }
        }
    }
    companion object {
        @JvmStatic
        fun selectAsrLanguage(lang: String, appSettings: AppSettings, asrLanguageDelegate: MutableState<String>, showLanguageDialogDelegate: MutableState<Boolean>) = selectAsrLanguageBody(lang, appSettings, asrLanguageDelegate, showLanguageDialogDelegate)
        @JvmStatic
        fun selectAsrLanguageNested(lang: String, appSettings: AppSettings, asrLanguageDelegate: MutableState<String>, showLanguageDialogDelegate: MutableState<Boolean>) = selectAsrLanguageNestedBody(lang, appSettings, asrLanguageDelegate, showLanguageDialogDelegate)
        private fun selectAsrLanguageBody(lang: String, appSettings: AppSettings, asrLanguageDelegate: MutableState<String>, showLanguageDialogDelegate: MutableState<Boolean>) {
            // State is updated first, then the stored setting, then the dialog closes. If the
            // setter throws, the dialog stays open.
            setAsrLanguageState(asrLanguageDelegate, lang)
            // ProfileScreen seeds its language state from this setting only on first composition,
            // so the state write above is what refreshes the visible row, not this one.
            appSettings.asrLanguage = lang
            setShowLanguageDialog(showLanguageDialogDelegate, false)
        }
        /**
         * Same three steps in the same order as selectAsrLanguageBody.
         */
        private fun selectAsrLanguageNestedBody(lang: String, appSettings: AppSettings, asrLanguageDelegate: MutableState<String>, showLanguageDialogDelegate: MutableState<Boolean>) {
            setAsrLanguageState(asrLanguageDelegate, lang)
            // Picking the language that is already selected still rewrites the setting and closes
            // the dialog.
            appSettings.asrLanguage = lang
            setShowLanguageDialog(showLanguageDialogDelegate, false)
        }
    }
}
