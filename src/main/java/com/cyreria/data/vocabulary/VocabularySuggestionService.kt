/*
 * Takes one snapshot of the history and one of the vocabulary, then runs three separate extractors
 * over the history and merges their suggestions, ranked by confidence. Names are counted from
 * Chinese text that follows fixed verbs in transcripts. Capitalized words and acronyms are counted
 * from response texts. A fixed table flags known misheard phrases in transcripts. All three
 * extractors share the lowercased vocabulary set to skip known terms, and only the final ranking
 * limits how many results come back.
 */
package com.cyreria.data.vocabulary

import android.util.Log
import com.cyreria.data.history.HistoryRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.withContext
import java.util.regex.Pattern

/**
 * Analyzes user history to suggest potential vocabulary terms.
 * Uses pattern detection for common names, products, and technical terms.
 */
class VocabularySuggestionService(
    private val historyRepository: HistoryRepository,
    private val vocabularyRepository: VocabularyRepository,
) {
    companion object {
        private const val TAG = "VocabSuggestion"
        /**
         * A name or term needs at least this many occurrences before it is suggested; corrections
         * ignore this threshold.
         */
        private const val MIN_FREQUENCY = 3
        private const val MAX_SUGGESTIONS = 20
    }

    /**
     * Analyze history and generate vocabulary suggestions.
     */
    suspend fun analyzeAndGetSuggestions(): List<VocabularySuggestion> = withContext(Dispatchers.Default) {
        val history = try {
            // first() takes the current rows; Room flows never complete. A failed read returns an
            // empty list without logging.
            historyRepository.getAllFlow().first()
        } catch (e: Exception) {
            emptyList()
        }

        // Returning here skips the vocabulary read when there is nothing to analyze.
        if (history.isEmpty()) return@withContext emptyList()

        // Get existing vocabulary (lowercased for comparison)
        val existingTerms = try {
            // Terms are lowercased to match the lowercase check in extractTerms. A failed read
            // yields an empty set, so no candidates are filtered out.
            vocabularyRepository.getAllFlow().first().map { it.term.lowercase() }.toSet()
        } catch (e: Exception) {
            emptySet()
        }

        try {
            val suggestions = mutableListOf<VocabularySuggestion>()

            // 1. Find names following common verbs (找, 给, 联系, ...)
            suggestions.addAll(extractNames(history, existingTerms))

            // 2. Find uppercase acronyms and technical terms
            suggestions.addAll(extractTerms(history, existingTerms))

            // 3. Find known common misrecognitions
            suggestions.addAll(extractCorrections(history, existingTerms))

            // Confidence is not clamped. Names score count/10 and terms count/8, so a term seen 12
            // times scores 1.5 and outranks every correction at 0.8, while a name seen 3 times
            // scores only 0.3.
            suggestions.sortedByDescending { it.confidence }.take(MAX_SUGGESTIONS)
        } catch (e: Exception) {
            Log.e(TAG, "Failed to analyze history", e)
            emptyList()
        }
    }

    private fun extractNames(history: List<com.cyreria.data.history.HistoryEntry>, existingTerms: Set<String>): List<VocabularySuggestion> {
        val counts = mutableMapOf<String, Int>()
        // Each capture takes two or three Chinese characters greedily, so "找王小明吃饭" yields "王小明".
        // The 2..4 length check below therefore always passes for these patterns.
        val patterns = listOf(
            Pattern.compile("找([\\u4e00-\\u9fa5]{2,3})"),
            Pattern.compile("给([\\u4e00-\\u9fa5]{2,3})"),
            Pattern.compile("和([\\u4e00-\\u9fa5]{2,3})"),
            Pattern.compile("叫([\\u4e00-\\u9fa5]{2,3})"),
            Pattern.compile("通知([\\u4e00-\\u9fa5]{2,3})"),
            Pattern.compile("回复([\\u4e00-\\u9fa5]{2,3})"),
            Pattern.compile("联系([\\u4e00-\\u9fa5]{2,3})"),
        )

        for (item in history) {
            val text = item.transcript
            for (pattern in patterns) {
                val matcher = pattern.matcher(text)
                while (matcher.find()) {
                    val name = matcher.group(1) ?: continue
                    if (name.length in 2..4 && name !in existingTerms) {
                        // Every occurrence is counted, so one transcript that mentions a name
                        // three times meets MIN_FREQUENCY by itself.
                        counts[name] = (counts[name] ?: 0) + 1
                    }
                }
            }
        }

        return counts
            .filterValues { it >= MIN_FREQUENCY }
            .map { (name, count) ->
                VocabularySuggestion(
                    term = name,
                    category = "name",
                    reason = "在历史记录中出现 $count 次",
                    confidence = count / 10f,
                )
            }
    }

    private fun extractTerms(history: List<com.cyreria.data.history.HistoryEntry>, existingTerms: Set<String>): List<VocabularySuggestion> {
        val counts = mutableMapOf<String, Int>()
        // This matches runs of two or more capitals, or capitalized words optionally joined in
        // CamelCase. A sentence-initial word like "The" is also counted.
        val pattern = Pattern.compile("\\b([A-Z]{2,}|[A-Z][a-z]+(?:[A-Z][a-z]+)*)\\b")

        for (item in history) {
            val text = item.responseText
            val matcher = pattern.matcher(text)
            while (matcher.find()) {
                val term = matcher.group(1) ?: continue
                if (term.length in 2..20 && term.lowercase() !in existingTerms) {
                    // Counts are keyed by the original casing, so "API" and "Api" are tallied
                    // separately, while the vocabulary check ignores case.
                    counts[term] = (counts[term] ?: 0) + 1
                }
            }
        }

        return counts
            .filterValues { it >= MIN_FREQUENCY }
            .map { (term, count) ->
                VocabularySuggestion(
                    term = term,
                    category = "term",
                    reason = "在AI回复中出现 $count 次",
                    confidence = count / 8f,
                )
            }
    }

    /**
     * One transcript containing a listed phrase is enough for a suggestion: the misheard phrase
     * becomes the term and its fix becomes displayAs, with a fixed confidence of 0.8.
     */
    private fun extractCorrections(history: List<com.cyreria.data.history.HistoryEntry>, existingTerms: Set<String>): List<VocabularySuggestion> {
        val suggestions = mutableListOf<VocabularySuggestion>()
        val commonMisrecognitions = mapOf(
            // Known common Chinese misrecognitions
            "王小名" to "王小明",
            "李思" to "李四",
            "张三丰" to "张三",
            "字节跳动" to "ByteDance",
            "微信" to "WeChat",
        )

        for (item in history) {
            for ((wrong, correct) in commonMisrecognitions) {
                if (item.transcript.contains(wrong) && wrong.lowercase() !in existingTerms) {
                    suggestions.add(VocabularySuggestion(
                        term = wrong,
                        category = "correction",
                        displayAs = correct,
                        reason = "疑似语音识别错误",
                        confidence = 0.8f,
                    ))
                }
            }
        }

        // The same phrase is found once per matching transcript, so distinctBy keeps only the
        // first suggestion for each term.
        return suggestions.distinctBy { it.term }
    }
}
