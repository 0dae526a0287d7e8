/*
 * Renders a Clear button that starts deleting all history and vocabulary data in the supplied
 * coroutine scope, then closes the clear-data dialog.
 */
package com.cyreria.ui.profile

import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable

import com.cyreria.data.history.HistoryRepository
import com.cyreria.data.vocabulary.VocabularyRepository

import kotlinx.coroutines.launch

// Confirm button of the clear-data dialog.
internal class ClearDataDialogContent(
    private val scope: kotlinx.coroutines.CoroutineScope,
    private val historyRepository: HistoryRepository,
    private val vocabularyRepository: VocabularyRepository,
    private val showClearDataDialogDelegate: androidx.compose.runtime.MutableState<Boolean>,
) {

    @Composable
    operator fun invoke() {
        val onClearDataConfirmed: () -> Unit = androidx.compose.runtime.remember(scope, historyRepository, vocabularyRepository) {
            {
                scope.launch { deleteAllData(historyRepository, vocabularyRepository) }
                // The dialog closes right after the launch and does not wait for the deletion to
                // finish.
                writeShowClearDataDialog(showClearDataDialogDelegate, false)
            }
        }

        TextButton(onClick = onClearDataConfirmed) {
            Text("Clear")
        }
    }

    companion object {
        /**
         * The two deletes run one after the other, history first and then vocabulary. If the
         * history delete throws, the vocabulary delete is never reached.
         */
        private suspend fun deleteAllData(
            historyRepository: HistoryRepository,
            vocabularyRepository: VocabularyRepository
        ) {
            historyRepository.deleteAll()
            vocabularyRepository.deleteAll()
        }
    }
}
