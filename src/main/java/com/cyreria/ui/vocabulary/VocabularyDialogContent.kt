/*
 * Renders the form body of a vocabulary dialog with four sections: term text, a two-by-two grid of
 * category chips, an optional display-as field, and a note. The class holds no state of its own.
 * Every input reads from and writes to one of the MutableState<String> objects the caller passes
 * in, so the caller owns the values and reads them back when the dialog is confirmed. Each edit
 * assigns a new value to its state, and Compose recomposes invoke() with the updated text, chip
 * selection and labels.
 */
package com.cyreria.ui.vocabulary

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.cyreria.ui.theme.border
import com.cyreria.ui.theme.muted

/**
 * showDisplayAs is fixed for the life of an instance, so showing or hiding the display-as field
 * depends on the caller building the content with a different flag; changing categoryState alone
 * does not toggle it.
 */
internal class VocabularyDialogContent(
    private val showDisplayAs: Boolean,
    private val termState: MutableState<String>,
    private val categoryState: MutableState<String>,
    private val displayAsState: MutableState<String>,
    private val noteState: MutableState<String>
) {
    /**
     * Invoked as content(), which works because invoke is an operator; it must be called from
     * inside a composable scope.
     */
    @Composable
    operator fun invoke() {
        // The 20.dp spacing separates the sections, and each section puts its own 6 or 8.dp gap
        // between its label and its input.
        Column(
            modifier = Modifier.padding(top = 8.dp),
            verticalArrangement = Arrangement.spacedBy(20.dp)
        ) {
            Column {
                Text(
                    text = "词汇内容",
                    color = MaterialTheme.colorScheme.onSurface,
                    fontWeight = FontWeight.Medium,
                    style = MaterialTheme.typography.labelLarge
                )
                Spacer(Modifier.height(6.dp))
                // This is a controlled field. The shown text is always termState.value, and every
                // keystroke is written back unchanged, with no trimming or validation here, so an
                // empty term is possible.
                OutlinedTextField(
                    value = termState.value,
                    onValueChange = { onTermChanged(termState, it) },
                    modifier = Modifier.fillMaxWidth(),
                    textStyle = TextStyle(fontSize = 16.sp, fontWeight = FontWeight.Normal),
                    placeholder = { Text("输入词汇") },
                    singleLine = true,
                    shape = RoundedCornerShape(8.dp),
                    colors = OutlinedTextFieldDefaults.colors(
                        focusedContainerColor = MaterialTheme.colorScheme.surface,
                        unfocusedContainerColor = muted.copy(alpha = 0.3f),
                        focusedBorderColor = MaterialTheme.colorScheme.primary,
                        unfocusedBorderColor = border
                    )
                )
            }
            Column {
                Text(
                    text = "词汇类型",
                    color = MaterialTheme.colorScheme.onSurface,
                    fontWeight = FontWeight.Medium,
                    style = MaterialTheme.typography.labelLarge
                )
                Spacer(Modifier.height(8.dp))
                Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
                    // The four categories are laid out as two rows of two, not one row, so each
                    // chip keeps a readable width.
                    Row(
                        modifier = Modifier.fillMaxWidth(),
                        horizontalArrangement = Arrangement.spacedBy(8.dp)
                    ) {
                        // Selection is an exact string match against categoryState. If the state
                        // holds any value other than the four literals, for example an empty
                        // string, no chip shows as selected. weight(1f) on both chips splits the
                        // row width equally.
                        CategoryChip(
                            title = "名称",
                            subtitle = "人名、地名",
                            selected = categoryState.value == "name",
                            onClick = { selectNameCategory(categoryState) },
                            modifier = Modifier.weight(1f)
                        )
                        CategoryChip(
                            title = "术语",
                            subtitle = "专业词汇",
                            selected = categoryState.value == "term",
                            onClick = { selectTermCategory(categoryState) },
                            modifier = Modifier.weight(1f)
                        )
                    }
                    Row(
                        modifier = Modifier.fillMaxWidth(),
                        horizontalArrangement = Arrangement.spacedBy(8.dp)
                    ) {
                        CategoryChip(
                            title = "缩写",
                            subtitle = "展开为全称",
                            selected = categoryState.value == "abbreviation",
                            onClick = { selectAbbreviationCategory(categoryState) },
                            modifier = Modifier.weight(1f)
                        )
                        CategoryChip(
                            title = "纠正",
                            subtitle = "识别纠错",
                            selected = categoryState.value == "correction",
                            onClick = { selectCorrectionCategory(categoryState) },
                            modifier = Modifier.weight(1f)
                        )
                    }
                }
            }
            // Only this field depends on the flag. When the flag is false, displayAsState is
            // neither shown nor changed, so any value it already holds stays with the caller.
            if (showDisplayAs) {
                Column {
                    // The label has only two choices. With category "abbreviation" it takes the
                    // first string, and with any other category, including "name" or "term", it
                    // falls back to the correction wording.
                    Text(
                        text = if (categoryState.value == "abbreviation") "展开为" else "纠正为",
                        color = MaterialTheme.colorScheme.onSurface,
                        fontWeight = FontWeight.Medium,
                        style = MaterialTheme.typography.labelLarge
                    )
                    Spacer(Modifier.height(6.dp))
                    // The supporting text is built by constructing
                    // VocabularyDialogCategoryPlaceholder with the shared category state and
                    // invoking it at once, so it is recomposed along with the current category.
                    OutlinedTextField(
                        value = displayAsState.value,
                        onValueChange = { onDisplayAsChanged(displayAsState, it) },
                        modifier = Modifier.fillMaxWidth(),
                        textStyle = TextStyle(fontSize = 16.sp, fontWeight = FontWeight.Normal),
                        placeholder = {
                            Text(if (categoryState.value == "abbreviation") "输入全称" else "输入正确写法")
                        },
                        supportingText = { VocabularyDialogCategoryPlaceholder(categoryState)() },
                        singleLine = true,
                        shape = RoundedCornerShape(8.dp),
                        colors = OutlinedTextFieldDefaults.colors(
                            focusedContainerColor = MaterialTheme.colorScheme.surface,
                            unfocusedContainerColor = muted.copy(alpha = 0.3f),
                            focusedBorderColor = MaterialTheme.colorScheme.primary,
                            unfocusedBorderColor = border
                        )
                    )
                }
            }
            Column {
                Text(
                    text = "备注",
                    color = MaterialTheme.colorScheme.onSurface,
                    fontWeight = FontWeight.Medium,
                    style = MaterialTheme.typography.labelLarge
                )
                Spacer(Modifier.height(6.dp))
                // Unlike the other two fields, this one sets no textStyle, so it uses the text
                // field's default text style. The note is marked optional only by its placeholder,
                // and empty input is stored as is.
                OutlinedTextField(
                    value = noteState.value,
                    onValueChange = { onNoteChanged(noteState, it) },
                    modifier = Modifier.fillMaxWidth(),
                    placeholder = { Text("可选") },
                    singleLine = true,
                    shape = RoundedCornerShape(8.dp),
                    colors = OutlinedTextFieldDefaults.colors(
                        focusedContainerColor = MaterialTheme.colorScheme.surface,
                        unfocusedContainerColor = muted.copy(alpha = 0.3f),
                        focusedBorderColor = MaterialTheme.colorScheme.primary,
                        unfocusedBorderColor = border
                    )
                )
            }
        }
    }

    /**
     * Each select helper writes one fixed literal. These literals must match the strings compared
     * in invoke(), or the chip will not appear selected after being clicked.
     */
    private inline fun selectAbbreviationCategory(categoryState: MutableState<String>) {
        categoryState.value = "abbreviation"
    }

    private inline fun selectTermCategory(categoryState: MutableState<String>) {
        categoryState.value = "term"
    }

    private inline fun selectCorrectionCategory(categoryState: MutableState<String>) {
        categoryState.value = "correction"
    }

    /**
     * The helpers receive the state as a parameter. The call sites pass the class's own fields, so
     * the parameter and the field refer to the same object.
     */
    private inline fun onTermChanged(
        termState: MutableState<String>,
        value: String
    ) {
        termState.value = value
    }

    private inline fun onNoteChanged(
        noteState: MutableState<String>,
        value: String
    ) {
        noteState.value = value
    }

    /**
     * Clicking an already selected chip writes the same value again, so selection never clears
     * back to an empty category.
     */
    private inline fun selectNameCategory(categoryState: MutableState<String>) {
        categoryState.value = "name"
    }

    /**
     * This is reached only while the display-as field is visible, so displayAsState changes only
     * when showDisplayAs is true.
     */
    private inline fun onDisplayAsChanged(
        displayAsState: MutableState<String>,
        value: String
    ) {
        displayAsState.value = value
    }

}
