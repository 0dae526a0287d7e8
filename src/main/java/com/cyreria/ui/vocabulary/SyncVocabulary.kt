/*
 * Asks the repository to sync and shows a toast for success, a false result or a thrown error,
 * keeping isSyncing true while the call runs.
 */
package com.cyreria.ui.vocabulary

import com.cyreria.data.vocabulary.VocabularyRepository

/**
 * Sync vocabulary through the repository
 */
internal suspend fun syncVocabulary(
    repository: VocabularyRepository,
    context: android.content.Context,
    isSyncing: androidx.compose.runtime.MutableState<Boolean>,
) {
    isSyncing.value = true
    try {
        // A false return and an exception both count as failure, but only the exception adds its
        // message to the toast.
        val success = repository.sync()
        if (success) {
            android.widget.Toast.makeText(context, "同步成功", android.widget.Toast.LENGTH_SHORT).show()
        } else {
            android.widget.Toast.makeText(context, "同步失败", android.widget.Toast.LENGTH_SHORT).show()
        }
    } catch (e: Exception) {
        android.widget.Toast.makeText(context, "同步失败: ${e.message}", android.widget.Toast.LENGTH_SHORT).show()
    } finally {
        isSyncing.value = false
    }
}
