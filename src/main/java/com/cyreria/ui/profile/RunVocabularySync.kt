/*
 * Suspends the caller until the vocabulary repository's sync call returns.
 */
package com.cyreria.ui.profile

import com.cyreria.data.vocabulary.VocabularyRepository

internal suspend fun runVocabularySync(vocabularyRepository: VocabularyRepository) {
    vocabularyRepository.sync()
}
