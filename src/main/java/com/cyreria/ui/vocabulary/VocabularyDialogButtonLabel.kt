/*
 * Supplies the save button's label text, chosen by whether an existing entry is being edited.
 */
package com.cyreria.ui.vocabulary

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import com.cyreria.data.vocabulary.VocabularyEntry

internal class VocabularyDialogButtonLabel(
    private val entry: VocabularyEntry?
) {
    @Composable
    operator fun invoke(rowScope: RowScope) {
        // A null entry means a new term is being added, so the label reads add; otherwise it reads
        // save.
        val saveText = if (entry == null) "添加" else "保存"
        Text(
            text = saveText,
            style = MaterialTheme.typography.labelLarge
        )
    }
}
