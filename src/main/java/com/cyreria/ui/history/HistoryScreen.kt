/*
 * Shows the saved history entries as a searchable list of cards, with copy and delete per card and
 * a confirmed clear-all. HistoryScreen keeps the search text and dialog flag in remembered states
 * and turns the query into a repository flow; collecting that flow gives the list state the rest
 * of the screen reads. addHistoryItems feeds that state into the LazyColumn and wires each
 * HistoryCard's copy and delete callbacks to the clipboard and the repository. Deletes run on the
 * screen's coroutine scope, and the list only changes when the collected flow emits again.
 */
package com.cyreria.ui.history

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.widget.Toast
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Clear
import androidx.compose.material.icons.filled.ContentCopy
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Card
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.cyreria.AppResources
import com.cyreria.data.history.HistoryEntry
import com.cyreria.data.history.HistoryRepository
import com.cyreria.ui.theme.border
import com.cyreria.ui.theme.mutedForeground
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import org.koin.compose.koinInject

/**
 * Builds the screen in a fixed order: header row, search field, then either the empty text or the
 * list. The clear-all dialog sits outside the Column, so it shows over the content whenever its
 * flag is true.
 */
@Composable
fun HistoryScreen(paddingValues: PaddingValues) {
    val context = LocalContext.current
    // The repository comes from the Koin container, so this composable has no way to pick which
    // instance it gets.
    val historyRepository: HistoryRepository = koinInject()
    // Launches on this scope are tied to the composition and are cancelled if the screen leaves
    // it, including deletes still running.
    val scope = rememberCoroutineScope()
    // An empty query means no filter; the field and the flow choice both read this state.
    val searchQuery = remember { mutableStateOf("") }
    val showClearDialog = remember { mutableStateOf(false) }
    // A new query swaps the flow; the repository escapes its wildcards.
    val entries = remember(searchQuery.value) {
        // isBlank also treats whitespace as empty, so a query of three spaces still selects the
        // full list rather than a search.
        if (searchQuery.value.isBlank()) {
            historyRepository.getAllFlow()
        } else {
            historyRepository.searchFlow(searchQuery.value)
        }
    }.collectAsState(initial = emptyList())

    Column(
        modifier = Modifier
            .fillMaxSize()
            .padding(paddingValues)
            .padding(horizontal = 16.dp),
    ) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(vertical = 16.dp),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Text(
                text = stringResource(AppResources.string.history),
                style = MaterialTheme.typography.headlineSmall,
                fontWeight = FontWeight.Bold,
            )
            // This tests the list as currently filtered, so a search that matches nothing hides
            // the clear button even when other history exists.
            if (entries.value.isNotEmpty()) {
                // Only sets the flag; the dialog below reads it and appears on the next
                // recomposition.
                TextButton(onClick = { showClearDialog(showClearDialog) }) {
                    Icon(
                        Icons.Default.Delete,
                        contentDescription = null,
                        modifier = Modifier.size(18.dp),
                        tint = MaterialTheme.colorScheme.error,
                    )
                    Spacer(modifier = Modifier.width(4.dp))
                    Text("清空", color = MaterialTheme.colorScheme.error)
                }
            }
        }

        // Every keystroke changes the query, which is the remember key above, so each edit swaps
        // in a new flow to collect.
        OutlinedTextField(
            value = searchQuery.value,
            onValueChange = { searchQuery.value = it },
            modifier = Modifier.fillMaxWidth(),
            placeholder = { Text("搜索历史记录...", color = mutedForeground) },
            leadingIcon = { Icon(Icons.Default.Search, contentDescription = null, tint = mutedForeground) },
            trailingIcon = {
                if (searchQuery.value.isNotEmpty()) {
                    // Resetting to an empty string sends the screen back to getAllFlow.
                    IconButton(onClick = { searchQuery.value = "" }) {
                        Icon(Icons.Default.Clear, contentDescription = "清除", tint = mutedForeground)
                    }
                }
            },
            singleLine = true,
            shape = RoundedCornerShape(12.dp),
        )

        // Until the first emission the list holds the initial emptyList, so this branch shows
        // briefly on entry. It also covers a search with no matches, which gets the same text as
        // an empty history.
        if (entries.value.isEmpty()) {
            Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                Text(
                    text = stringResource(AppResources.string.history_empty),
                    style = MaterialTheme.typography.bodyMedium,
                    color = mutedForeground,
                )
            }
        } else {
            LazyColumn(
                modifier = Modifier.fillMaxSize(),
                contentPadding = PaddingValues(vertical = 16.dp),
                verticalArrangement = Arrangement.spacedBy(12.dp),
            ) {
                // The State itself is passed rather than its value, and is read inside the list
                // scope.
                addHistoryItems(entries, context, scope, historyRepository)
            }
        }
    }

    if (showClearDialog.value) {
        // Confirm launches deleteAll and hides the dialog at once, without waiting for the delete
        // to finish. The call is the same whatever search query is active.
        AlertDialog(
            onDismissRequest = { hideClearDialog(showClearDialog) },
            title = { Text("清空历史", fontWeight = FontWeight.SemiBold) },
            text = { Text("确定要清空所有历史记录吗？此操作无法撤销。") },
            confirmButton = {
                TextButton(
                    onClick = {
                        scope.launch { historyRepository.deleteAll() }
                        hideClearDialog(showClearDialog)
                    },
                ) {
                    Text("删除", color = MaterialTheme.colorScheme.error, fontWeight = FontWeight.Medium)
                }
            },
            dismissButton = {
                TextButton(onClick = { hideClearDialog(showClearDialog) }) {
                    Text("取消")
                }
            },
        )
    }
}

/**
 * Used by the header button; hideClearDialog below is the matching reset for dismiss, cancel and
 * confirm.
 */
private fun showClearDialog(showClearDialog: MutableState<Boolean>) {
    showClearDialog.value = true
}

private fun hideClearDialog(showClearDialog: MutableState<Boolean>) {
    showClearDialog.value = false
}

/**
 * Adds one card per entry, keyed by id so each card stays with its entry when entries are removed
 * or reordered. Ids must be unique, because LazyColumn rejects duplicate keys.
 */
private fun LazyListScope.addHistoryItems(
    entries: State<List<HistoryEntry>>,
    context: Context,
    scope: CoroutineScope,
    historyRepository: HistoryRepository,
) {
    // Copy puts the text on the primary clipboard under the label "response" and shows a short
    // toast. Delete launches a repository delete of that one entry.
    items(entries.value, key = { it.id }) { entry ->
        HistoryCard(
            entry = entry,
            onCopy = { text ->
                val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                clipboard.setPrimaryClip(ClipData.newPlainText("response", text))
                Toast.makeText(context, "已复制", Toast.LENGTH_SHORT).show()
            },
            onDelete = { scope.launch { historyRepository.delete(entry) } },
        )
    }
}

/**
 * Shows app name and time, then the transcript in muted text above the response. Copy passes only
 * responseText, never the transcript.
 */
@Composable
private fun HistoryCard(entry: HistoryEntry, onCopy: (String) -> Unit, onDelete: () -> Unit) {
    Card(modifier = Modifier.fillMaxWidth(), border = BorderStroke(1.dp, border)) {
        Column(modifier = Modifier.padding(16.dp)) {
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // A blank app name, including whitespace only, falls back to the unknown_app
                // string.
                Text(
                    text = entry.appName.ifBlank { stringResource(AppResources.string.unknown_app) },
                    style = MaterialTheme.typography.labelLarge,
                    fontWeight = FontWeight.SemiBold,
                )
                // Formats the epoch-millisecond timestamp as year-month-day with a 24-hour hour
                // and minute, in the device's default locale and time zone.
                Text(
                    text = SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(Date(entry.timestamp)),
                    style = MaterialTheme.typography.labelSmall,
                    color = mutedForeground,
                )
            }
            Spacer(modifier = Modifier.height(8.dp))
            Text(text = entry.transcript, style = MaterialTheme.typography.bodySmall, color = mutedForeground)
            Spacer(modifier = Modifier.height(8.dp))
            Text(text = entry.responseText, style = MaterialTheme.typography.bodyMedium)
            Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.End) {
                TextButton(onClick = { onCopy(entry.responseText) }) {
                    Icon(Icons.Filled.ContentCopy, contentDescription = "复制", modifier = Modifier.size(18.dp))
                    Spacer(modifier = Modifier.width(4.dp))
                    Text("复制", style = MaterialTheme.typography.labelMedium)
                }
                TextButton(onClick = onDelete) {
                    Icon(
                        Icons.Default.Delete,
                        contentDescription = "删除",
                        modifier = Modifier.size(18.dp),
                        tint = MaterialTheme.colorScheme.error,
                    )
                    Spacer(modifier = Modifier.width(4.dp))
                    Text("删除", color = MaterialTheme.colorScheme.error, style = MaterialTheme.typography.labelMedium)
                }
            }
        }
    }
}
