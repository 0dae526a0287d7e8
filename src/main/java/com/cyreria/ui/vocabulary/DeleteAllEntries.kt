package com.cyreria.ui.vocabulary

import com.cyreria.data.vocabulary.VocabularyRepository

/**
 * Deletes all vocabulary entries from the repository.
 *
 * @param repository The vocabulary repository used to delete all entries.
 */
internal suspend fun deleteAllEntries(repository: VocabularyRepository) {
    // Suspending, so callers must launch it from a coroutine scope.
    repository.deleteAll()
}
