/*
 * Shows hint text in the muted foreground colour, switching with the selected category.
 */
package com.cyreria.ui.vocabulary

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import com.cyreria.ui.theme.mutedForeground

internal class VocabularyDialogCategoryPlaceholder(
    private val category: MutableState<String>
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        // Only the exact value "abbreviation" picks the first sample; any other category value
        // gets the second.
        val placeholderText = if (category.value == "abbreviation") "例如：需求文档" else "例如：王小明"
        Text(
            text = placeholderText,
            color = mutedForeground
        )
    }
}
