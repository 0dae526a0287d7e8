/*
 * Gathers four statistics concurrently inside coroutineScope: entries since todayStart, total
 * entries, vocabulary size, and average transcript length over at most 100 recent entries. The
 * result waits for all four. If any of them fails, the scope cancels the rest and rethrows the
 * failure.
 */
package com.cyreria.ui.home

import com.cyreria.data.history.HistoryRepository
import com.cyreria.data.vocabulary.VocabularyRepository
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope

internal class StatsLoader(
    private val historyRepository: HistoryRepository,
    private val todayStart: Long,
    private val vocabularyRepository: VocabularyRepository
) {
    suspend operator fun invoke(): StatsResult = coroutineScope {
        val todayDeferred = async { historyRepository.getCountSince(todayStart) }
        val totalDeferred = async { historyRepository.getCount() }
        val vocabDeferred = async { vocabularyRepository.getCount() }
        val avgDeferred = async {
            val recentEntries = historyRepository.getRecentEntries(100)
            if (recentEntries.isNotEmpty()) {
                // average() returns a Double and toInt() truncates it, so lengths 3 and 4 give 3.5
                // and then 3.
                recentEntries.map { it.transcript.length }.average().toInt()
            } else 0
        }
        StatsResult(
            todayDeferred.await(),
            totalDeferred.await(),
            vocabDeferred.await(),
            avgDeferred.await()
        )
    }
}
