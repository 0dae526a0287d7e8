/*
 * Stores transcript and reply history through the history DAO. It offers Flow queries that emit
 * again as the data changes, plus suspend reads and writes. Searches escape LIKE wildcards before
 * they reach the DAO. Each save inserts its row first and then trims the table to a size cap,
 * logging rather than throwing if the trim fails.
 */
package com.cyreria.data.history

import android.content.Context
import android.util.Log
import com.cyreria.data.AppDatabase
import kotlinx.coroutines.flow.Flow

/**
 * 历史记录仓库：管理转写/回复的本地持久化。
 *
 * 提供 Flow 响应式查询、搜索、自动清理等功能。
 */
class HistoryRepository(context: Context) {

    companion object {
        private const val TAG = "HistoryRepository"
        /**
         * Cap used by the automatic cleanup that runs after each save.
         */
        private const val DEFAULT_MAX_ENTRIES = 1000
    }

    private val dao = AppDatabase.getInstance(context).historyDao()

    /** 所有历史记录（响应式） */
    fun getAllFlow(): Flow<List<HistoryEntry>> = dao.getAllFlow()

    /** 最近 N 条历史记录（响应式） */
    fun getRecentFlow(limit: Int = 50): Flow<List<HistoryEntry>> = dao.getRecentFlow(limit)

    /** 搜索历史记录（转义 LIKE 通配符） */
    fun searchFlow(query: String): Flow<List<HistoryEntry>> {
        // Backslash is escaped first so the backslashes added for % and _ are not doubled again;
        // e.g. 50%_a becomes 50\%\_a.
        val escaped = query
            .replace("\\", "\\\\")
            .replace("%", "\\%")
            .replace("_", "\\_")
        return dao.searchFlow(escaped)
    }

    /** 按应用包名查询 */
    fun getByAppFlow(appPackage: String): Flow<List<HistoryEntry>> = dao.getByAppFlow(appPackage)

    /** 当前记录总数 */
    suspend fun getCount(): Int = dao.getCount()

    /** 指定时间之后的记录数 */
    suspend fun getCountSince(timestamp: Long): Int = dao.getCountSince(timestamp)

    /** 最近 N 条 */
    suspend fun getRecentEntries(limit: Int): List<HistoryEntry> = dao.getRecentEntries(limit)

    /**
     * 保存一条历史记录。
     * 同时执行自动清理，防止表无限膨胀。
     */
    suspend fun save(
        transcript: String,
        responseText: String,
        appPackage: String,
        appName: String
    ): Long {
        // When both texts are blank, nothing is inserted and no cleanup runs; -1 signals that case
        // to the caller.
        if (transcript.isBlank() && responseText.isBlank()) return -1L
        val id = dao.insert(
            HistoryEntry(
                transcript = transcript,
                responseText = responseText,
                appPackage = appPackage,
                appName = appName
            )
        )
        // 自动清理超过上限的旧记录
        try {
            // A cleanup error is only logged, so the row already inserted stays and its id is
            // still returned.
            cleanup()
        } catch (e: Exception) {
            Log.w(TAG, "Failed to cleanup history", e)
        }
        return id
    }

    /** 删除一条记录 */
    suspend fun delete(entry: HistoryEntry) {
        dao.delete(entry)
    }

    /** 清空全部历史 */
    suspend fun deleteAll() {
        dao.deleteAll()
    }

    /** 清理旧记录，只保留最新的 maxEntries 条 */
    suspend fun cleanup(maxEntries: Int = DEFAULT_MAX_ENTRIES) {
        val count = dao.getCount()
        if (count > maxEntries) {
            // Only used for the log message; e.g. 1005 rows with a cap of 1000 gives 5, while a
            // count equal to the cap skips deletion entirely.
            val deleted = count - maxEntries
            dao.deleteOldEntries(maxEntries)
            Log.i(TAG, "Cleaned up $deleted old history entries (was $count, keeping $maxEntries)")
        }
    }
}
