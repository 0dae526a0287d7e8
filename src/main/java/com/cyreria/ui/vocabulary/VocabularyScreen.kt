/*
 * Builds the vocabulary tab as one composable that keeps all screen state in remembered
 * MutableState holders and hands those holders to small top-level functions that write them. The
 * entry list comes from a repository flow chosen by the search text and category filter, collected
 * as Compose state. Menu actions launch sync, history analysis and clear-all in the screen's
 * coroutine scope. The sync and analysis jobs are kept so a repeated start cancels the earlier
 * run. Cards, the add/edit dialog, category tiles and suggestion cards are separate composables
 * that report taps through callbacks.
 */
package com.cyreria.ui.vocabulary

import android.content.Context
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.horizontalScroll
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
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material.icons.filled.Edit
import androidx.compose.material.icons.filled.Lightbulb
import androidx.compose.material.icons.filled.MoreVert
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.FilterChip
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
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
import com.cyreria.data.vocabulary.VocabularyEntry
import com.cyreria.data.vocabulary.VocabularyRepository
import com.cyreria.data.vocabulary.VocabularySuggestion
import com.cyreria.data.vocabulary.VocabularySuggestionService
import com.cyreria.ui.theme.border
import com.cyreria.ui.theme.muted
import com.cyreria.ui.theme.mutedForeground
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import org.koin.compose.koinInject

/**
 * Vocabulary tab: search, category filter, the entry list, add/edit and delete dialogs, clear all,
 * sync with the server and suggestions from the saved history.
 */
@Composable
fun VocabularyScreen(paddingValues: PaddingValues) {
    // Both come from the Koin graph rather than from the caller.
    val repository: VocabularyRepository = koinInject()
    val suggestionService: VocabularySuggestionService = koinInject()
    val context = LocalContext.current
    // Tied to this composable: coroutines launched in it for save, sync, analysis and clear-all
    // are cancelled when the screen leaves composition.
    val scope = rememberCoroutineScope()

    // All screen state lives in these holders. The helper functions below take the holders
    // themselves, not their values, so they can write them back.
    val searchQuery = remember { mutableStateOf("") }
    val selectedCategory = remember { mutableStateOf<String?>(null) }
    val showAddDialog = remember { mutableStateOf(false) }
    val editingEntry = remember { mutableStateOf<VocabularyEntry?>(null) }
    val showClearDialog = remember { mutableStateOf(false) }
    val showMenu = remember { mutableStateOf(false) }
    val isSyncing = remember { mutableStateOf(false) }
    val isAnalyzing = remember { mutableStateOf(false) }
    val suggestions = remember { mutableStateOf<List<VocabularySuggestion>>(emptyList()) }
    val showSuggestions = remember { mutableStateOf(false) }
    // Last launched analysis and sync jobs, kept so that starting either again cancels the run
    // still in progress.
    val analysisJob = remember { mutableStateOf<Job?>(null) }
    val syncJob = remember { mutableStateOf<Job?>(null) }
    // Keyed on Unit, so this is set up once when the screen enters composition, and its returned
    // handle is disposed once when the screen leaves; both job holders are given to it.
    DisposableEffect(Unit) { CancelJobsOnDispose(analysisJob, syncJob) }

    // A search looks through every category; otherwise the chosen category or all entries.
    val entries by remember(searchQuery.value, selectedCategory.value) {
        // Read into a local so the null check below smart-casts to String, because a MutableState
        // value read can't be smart-cast. Keying remember on both values swaps the flow only when
        // the query or category changes. collectAsState starts from an empty list until the new
        // flow emits.
        val category = selectedCategory.value
        when {
            // isNotBlank means a query of only spaces, such as "  ", falls through to the category
            // branch as if the field were empty.
            searchQuery.value.isNotBlank() -> repository.searchFlow(searchQuery.value)
            category != null -> repository.getByCategoryFlow(category)
            else -> repository.getAllFlow()
        }
    }.collectAsState(initial = emptyList())

    Column(modifier = Modifier.fillMaxSize().padding(paddingValues)) {
        Row(
            modifier = Modifier.fillMaxWidth().padding(start = 16.dp, end = 4.dp, top = 8.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // weight(1f) takes the row's spare width, which pushes the spinner and icon buttons to
            // the end.
            Text(
                text = stringResource(AppResources.string.vocabulary_title),
                style = MaterialTheme.typography.titleLarge,
                fontWeight = FontWeight.Bold,
                modifier = Modifier.weight(1f),
            )
            // One small spinner covers both background tasks; it shows while either flag is true.
            if (isSyncing.value || isAnalyzing.value) {
                CircularProgressIndicator(modifier = Modifier.size(18.dp), strokeWidth = 2.dp)
            }
            IconButton(onClick = { openAddDialog(showAddDialog) }) {
                Icon(Icons.Default.Add, contentDescription = stringResource(AppResources.string.vocabulary_add))
            }
            // The Box anchors the DropdownMenu to the overflow button, so the menu opens at it.
            Box {
                IconButton(onClick = { showEntryMenu(showMenu) }) {
                    Icon(Icons.Default.MoreVert, contentDescription = "更多")
                }
                DropdownMenu(expanded = showMenu.value, onDismissRequest = { hideEntryMenu(showMenu) }) {
                    // Closes the menu before starting the sync. The item is disabled while
                    // isSyncing is true, and restartSync also cancels any earlier sync job before
                    // launching the next.
                    DropdownMenuItem(
                        text = {
                            Text(stringResource(if (isSyncing.value) AppResources.string.vocabulary_syncing else AppResources.string.vocabulary_sync))
                        },
                        onClick = {
                            hideEntryMenu(showMenu)
                            restartSync(scope, syncJob, repository, context, isSyncing)
                        },
                        leadingIcon = { Icon(Icons.Default.Refresh, contentDescription = null) },
                        enabled = !isSyncing.value,
                    )
                    // Same pattern as sync, written inline: the previous analysis job is cancelled
                    // and replaced by the new one, so only the latest run is tracked.
                    DropdownMenuItem(
                        text = {
                            Text(stringResource(if (isAnalyzing.value) AppResources.string.vocabulary_analyzing else AppResources.string.vocabulary_analyze))
                        },
                        onClick = {
                            hideEntryMenu(showMenu)
                            analysisJob.value?.cancel()
                            analysisJob.value = scope.launch {
                                analyzeSuggestions(suggestionService, context, isAnalyzing, suggestions, showSuggestions)
                            }
                        },
                        leadingIcon = { Icon(Icons.Filled.Lightbulb, contentDescription = null) },
                        enabled = !isAnalyzing.value,
                    )
                    // Only opens the confirmation dialog; entries are deleted from that dialog's
                    // confirm button.
                    DropdownMenuItem(
                        text = { Text(stringResource(AppResources.string.vocabulary_clear_all)) },
                        onClick = {
                            hideEntryMenu(showMenu)
                            showClearDialog(showClearDialog)
                        },
                        leadingIcon = { Icon(Icons.Default.Delete, contentDescription = null) },
                    )
                }
            }
        }

        // Each keystroke writes searchQuery, which re-keys the entries remember above and switches
        // to the search flow once the text is not blank.
        OutlinedTextField(
            value = searchQuery.value,
            onValueChange = { updateSearchQuery(searchQuery, it) },
            modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 8.dp),
            placeholder = { Text("搜索词汇") },
            leadingIcon = { Icon(Icons.Default.Search, contentDescription = null) },
            trailingIcon = { SearchClearContent(searchQuery)() },
            singleLine = true,
            shape = RoundedCornerShape(8.dp),
        )

        // Scrolls sideways so that chips past the screen edge stay reachable.
        Row(
            modifier = Modifier.fillMaxWidth().horizontalScroll(rememberScrollState()).padding(horizontal = 16.dp),
            horizontalArrangement = Arrangement.spacedBy(8.dp),
        ) {
            // null is prepended as the All chip. Selection is by equality, so exactly one chip is
            // selected while selectedCategory holds null or one of VALID_CATEGORIES. Tapping the
            // selected chip sets the same value again; it does not clear the filter.
            for (category in listOf(null) + VocabularyEntry.VALID_CATEGORIES) {
                FilterChip(
                    selected = selectedCategory.value == category,
                    onClick = { setCategoryFilter(selectedCategory, category) },
                    label = { Text(stringResource(categoryLabel(category))) },
                )
            }
        }

        // The suggestions panel is shown and hidden with animation, driven by showSuggestions.
        AnimatedVisibility(visible = showSuggestions.value) {
            VocabularySuggestionsContent(showSuggestions, suggestions, scope, repository, context)
        }

        // Also true before the chosen flow first emits, since collectAsState starts from an empty
        // list, and when a search matches nothing.
        if (entries.isEmpty()) {
            Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                Text(text = stringResource(AppResources.string.vocabulary_empty), color = mutedForeground)
            }
        } else {
            LazyColumn(
                modifier = Modifier.fillMaxSize(),
                contentPadding = PaddingValues(16.dp),
                verticalArrangement = Arrangement.spacedBy(8.dp),
            ) {
                // One snapshot of the list serves count, key and content, so all three read the
                // same entries in this pass.
                val list = entries
                // Keys items by entry id, so per-item remembered state, such as a card's
                // delete-dialog flag, follows its entry when entries are inserted, removed or
                // reordered.
                items(
                    count = list.size,
                    key = ItemKeyAt({ it.id }, list),
                    contentType = ItemContentTypeAt(DefaultContentType, list),
                ) { index ->
                    VocabularyItemContent(list, scope, repository, editingEntry)(this, index)
                }
            }
        }
    }

    // One dialog serves both modes. A non-null editingEntry opens it for editing and is passed as
    // entry; otherwise showAddDialog opens it empty.
    if (showAddDialog.value || editingEntry.value != null) {
        VocabularyDialog(
            entry = editingEntry.value,
            onDismiss = { dismissEntryDialog(showAddDialog, editingEntry) },
            onSave = { term, displayAs, category, note ->
                saveVocabularyEntry(scope, repository, editingEntry, showAddDialog, term, displayAs, category, note)
            },
        )
    }

    // Confirm hides the dialog first, then deletes in the screen scope; leaving the screen cancels
    // a deletion still running.
    if (showClearDialog.value) {
        AlertDialog(
            onDismissRequest = { ClearDialogContent.dismissClearDialog(showClearDialog) },
            title = { Text(stringResource(AppResources.string.vocabulary_clear_all)) },
            text = { Text(stringResource(AppResources.string.vocabulary_clear_confirm)) },
            confirmButton = {
                TextButton(
                    onClick = {
                        ClearDialogContent.dismissClearDialog(showClearDialog)
                        scope.launch { deleteAllEntries(repository) }
                    },
                ) {
                    // The error color marks the confirm action as destructive.
                    Text(stringResource(AppResources.string.vocabulary_clear_all), color = MaterialTheme.colorScheme.error)
                }
            },
            dismissButton = { ClearDialogContent(showClearDialog)() },
        )
    }
}

/**
 * One entry: term, display text, category, usage and note, with edit and delete (asked first).
 */
@Composable
fun VocabularyCard(entry: VocabularyEntry, onEdit: () -> Unit, onDelete: () -> Unit) {
    // Remembered per card. Because the list is keyed by entry id, this flag stays with its entry
    // when the list changes.
    val showDeleteDialog = remember { mutableStateOf(false) }
    Card(
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(12.dp),
        colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.surface),
        border = BorderStroke(1.dp, border),
    ) {
        Row(modifier = Modifier.fillMaxWidth().padding(start = 16.dp, top = 12.dp, bottom = 12.dp), verticalAlignment = Alignment.CenterVertically) {
            Column(modifier = Modifier.weight(1f)) {
                // Shows the mapping when displayAs is set. For example, term "asap" with displayAs
                // "as soon as possible" reads "asap → as soon as possible"; otherwise only the
                // term shows.
                Text(
                    text = if (entry.displayAs != null) "${entry.term} → ${entry.displayAs}" else entry.term,
                    style = MaterialTheme.typography.titleMedium,
                    fontWeight = FontWeight.SemiBold,
                )
                Spacer(Modifier.height(4.dp))
                // Joins the category label and the usage count with a middle dot; categoryLabel
                // maps unknown categories to the term label.
                Text(
                    text = stringResource(categoryLabel(entry.category)) + " · " +
                        stringResource(AppResources.string.vocabulary_usage_count, entry.usageCount),
                    style = MaterialTheme.typography.bodySmall,
                    color = mutedForeground,
                )
                // The note line is left out entirely when note is null.
                entry.note?.let {
                    Text(text = it, style = MaterialTheme.typography.bodySmall, color = mutedForeground)
                }
            }
            // Editing is left to the caller through onEdit; the card keeps no edit state.
            IconButton(onClick = onEdit) {
                Icon(Icons.Default.Edit, contentDescription = "编辑")
            }
            // Only raises the confirmation. onDelete is not called here; it is handed to the
            // dialog's confirm content.
            IconButton(onClick = { showDeleteDialog.value = true }) {
                Icon(Icons.Default.Delete, contentDescription = stringResource(AppResources.string.vocabulary_delete))
            }
        }
    }
    // The dialog is composed next to the Card, so it exists only while this card is in
    // composition.
    if (showDeleteDialog.value) {
        AlertDialog(
            onDismissRequest = { dismissDialog(showDeleteDialog) },
            title = { Text(stringResource(AppResources.string.vocabulary_delete)) },
            text = { Text("确定删除「${entry.term}」？") },
            confirmButton = { VocabularyCardDeleteContent(onDelete, showDeleteDialog)() },
            dismissButton = { VocabularyCardDismissContent(showDeleteDialog)() },
        )
    }
}

/**
 * Add (entry null) or edit dialog. The display text field shows for abbreviations and corrections.
 */
@Composable
fun VocabularyDialog(
    entry: VocabularyEntry?,
    onDismiss: () -> Unit,
    onSave: (String, String?, String, String?) -> Unit,
) {
    // remember has no key, so the fields take their start values from entry only when the dialog
    // enters composition. The screen removes the dialog on dismiss, so each open starts fresh; a
    // new entry starts with an empty term.
    val term = remember { mutableStateOf(entry?.term ?: "") }
    // A new entry defaults to CATEGORY_TERM.
    val category = remember { mutableStateOf(entry?.category ?: VocabularyEntry.CATEGORY_TERM) }
    // A null displayAs or note becomes an empty string for its text field.
    val displayAs = remember { mutableStateOf(entry?.displayAs ?: "") }
    val note = remember { mutableStateOf(entry?.note ?: "") }
    // Recomputed on every recomposition. Switching to a category other than abbreviation or
    // correction hides the display field, but displayAs keeps its text.
    val showDisplayAs = category.value == VocabularyEntry.CATEGORY_ABBREVIATION || category.value == VocabularyEntry.CATEGORY_CORRECTION
    // Tapping outside the dialog calls onDismiss, the same callback as the cancel button.
    AlertDialog(
        onDismissRequest = onDismiss,
        confirmButton = { VocabularyDialogSaveButton(onSave, term, displayAs, category, note, entry)() },
        dismissButton = { TextButton(onClick = onDismiss) { Text("取消") } },
        title = { Text(if (entry == null) "添加词汇" else "编辑词汇", fontWeight = FontWeight.SemiBold) },
        text = { VocabularyDialogContent(showDisplayAs, term, category, displayAs, note)() },
    )
}

/**
 * Selectable category tile of the dialog: title over a short description.
 */
@Composable
fun CategoryChip(
    title: String,
    subtitle: String,
    selected: Boolean,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // A clickable Surface. A selected tile gets a primary tint at 8% alpha plus a primary border
    // and title; other tiles use the surface color with the theme's border gray.
    Surface(
        onClick = onClick,
        modifier = modifier,
        shape = RoundedCornerShape(8.dp),
        color = if (selected) MaterialTheme.colorScheme.primary.copy(alpha = 0.08f) else MaterialTheme.colorScheme.surface,
        border = BorderStroke(1.dp, if (selected) MaterialTheme.colorScheme.primary else border),
    ) {
        Column(modifier = Modifier.padding(horizontal = 12.dp, vertical = 10.dp)) {
            Text(
                text = title,
                style = MaterialTheme.typography.labelLarge,
                fontWeight = FontWeight.Medium,
                color = if (selected) MaterialTheme.colorScheme.primary else MaterialTheme.colorScheme.onSurface,
            )
            // The subtitle stays in the muted gray whether or not the tile is selected.
            Text(text = subtitle, style = MaterialTheme.typography.bodySmall, color = mutedForeground)
        }
    }
}

/**
 * One suggestion from the history analysis, with add and dismiss.
 */
@Composable
fun SuggestionCard(suggestion: VocabularySuggestion, onSaveIt: () -> Unit, onDismiss: () -> Unit) {
    // The muted background sets suggestions apart from saved entry cards, which use the surface
    // color.
    Card(
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(8.dp),
        colors = CardDefaults.cardColors(containerColor = muted),
    ) {
        Row(modifier = Modifier.fillMaxWidth().padding(start = 12.dp, top = 8.dp, bottom = 8.dp), verticalAlignment = Alignment.CenterVertically) {
            Column(modifier = Modifier.weight(1f)) {
                // Uses the same "term → display" format as VocabularyCard when displayAs is set.
                Text(
                    text = if (suggestion.displayAs != null) "${suggestion.term} → ${suggestion.displayAs}" else suggestion.term,
                    fontWeight = FontWeight.Medium,
                )
                // Shows the category label followed by the reason text carried on the suggestion.
                Text(
                    text = stringResource(categoryLabel(suggestion.category)) + " · " + suggestion.reason,
                    style = MaterialTheme.typography.bodySmall,
                    color = mutedForeground,
                )
            }
            // Both actions go straight to the caller's callbacks; the card keeps no state.
            TextButton(onClick = onSaveIt) { Text("添加") }
            TextButton(onClick = onDismiss) { Text("忽略", color = mutedForeground) }
        }
    }
}

/**
 * Maps a category string to its label resource id. null is the All filter. Any string not matched
 * below, CATEGORY_TERM included, falls to the term label.
 */
private fun categoryLabel(category: String?): Int =
    when (category) {
        null -> AppResources.string.vocabulary_category_all
        VocabularyEntry.CATEGORY_NAME -> AppResources.string.vocabulary_category_name
        VocabularyEntry.CATEGORY_ABBREVIATION -> AppResources.string.vocabulary_category_abbreviation
        VocabularyEntry.CATEGORY_CORRECTION -> AppResources.string.vocabulary_category_correction
        VocabularyEntry.CATEGORY_PHRASE -> AppResources.string.vocabulary_category_phrase
        else -> AppResources.string.vocabulary_category_term
    }

private fun openAddDialog(showAddDialog: MutableState<Boolean>) {
    showAddDialog.value = true
}

private fun showEntryMenu(showMenu: MutableState<Boolean>) {
    showMenu.value = true
}

private fun hideEntryMenu(showMenu: MutableState<Boolean>) {
    showMenu.value = false
}

/**
 * Internal rather than private, so other code in the module can open or close the clear dialog.
 */
internal fun setShowClearDialog(showClearDialog: MutableState<Boolean>, show: Boolean) {
    showClearDialog.value = show
}

private fun showClearDialog(showClearDialog: MutableState<Boolean>) = setShowClearDialog(showClearDialog, true)

private fun dismissDialog(showDeleteDialog: MutableState<Boolean>) {
    showDeleteDialog.value = false
}

private fun updateSearchQuery(searchQuery: MutableState<String>, query: String) {
    searchQuery.value = query
}

private fun setCategoryFilter(selectedCategory: MutableState<String?>, category: String?) {
    selectedCategory.value = category
}

/**
 * Both are reset because the dialog shows while either one is set; resetting only one would leave
 * it open.
 */
private fun dismissEntryDialog(showAddDialog: MutableState<Boolean>, editingEntry: MutableState<VocabularyEntry?>) {
    showAddDialog.value = false
    editingEntry.value = null
}

private fun saveVocabularyEntry(
    scope: CoroutineScope,
    repository: VocabularyRepository,
    editingEntry: MutableState<VocabularyEntry?>,
    showAddDialog: MutableState<Boolean>,
    term: String,
    displayAs: String?,
    category: String,
    note: String?,
) {
    // Resolves to the other overload of the same name, matched by its different parameter order.
    // The launch runs in the screen scope, so leaving the screen cancels a save still running.
    scope.launch { saveVocabularyEntry(repository, term, displayAs, category, note, editingEntry, showAddDialog) }
}

/**
 * Cancels a sync still running and starts a new one.
 */
private fun restartSync(
    scope: CoroutineScope,
    syncJob: MutableState<Job?>,
    repository: VocabularyRepository,
    context: Context,
    isSyncing: MutableState<Boolean>,
) {
    // Cancellation is cooperative, so the old sync may still be finishing when the new one starts.
    // The holder then points at the newest job.
    syncJob.value?.cancel()
    syncJob.value = scope.launch { syncVocabulary(repository, context, isSyncing) }
}
