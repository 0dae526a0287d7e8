/*
 * Shows a clear button while the search query has text. Tapping it empties the query, which hides
 * the button on the next recomposition.
 */
package com.cyreria.ui.vocabulary

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Clear
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

/**
 * Holds only the query state, which the caller owns, so the caller sees the reset.
 */
class SearchClearContent(
    private val searchQuery: MutableState<String>,
) {
    // Clear button shown only while the search query is not empty
    @Composable
    operator fun invoke(
    ) {
        if (searchQuery.value.isNotEmpty()) {
            IconButton(
                onClick = { searchQuery.value = "" },
            ) {
                Icon(
                    imageVector = Icons.Default.Clear,
                    contentDescription = null,
                )
            }
        }
    }
}
