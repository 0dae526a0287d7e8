/*
 * Declares the Room queries over the history table. List queries return Flows that emit again
 * whenever the table changes. Counts and recent entries are one-shot suspend reads. Every list is
 * ordered newest first by timestamp.
 */
package com.cyreria.data.history

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.Query
import kotlinx.coroutines.flow.Flow

/**
 * 历史记录 DAO
 */
@Dao
interface HistoryDao {

    @Query("SELECT * FROM history ORDER BY timestamp DESC")
    fun getAllFlow(): Flow<List<HistoryEntry>>

    /**
     * LIMIT 20 yields the 20 newest entries, or fewer if the table is smaller.
     */
    @Query("SELECT * FROM history ORDER BY timestamp DESC LIMIT :limit")
    fun getRecentFlow(limit: Int): Flow<List<HistoryEntry>>

    /**
     * query arrives with \ % _ already escaped by the repository.
     */
    @Query("SELECT * FROM history WHERE transcript LIKE '%' || :query || '%' ESCAPE '\\' OR responseText LIKE '%' || :query || '%' ESCAPE '\\' ORDER BY timestamp DESC")
    fun searchFlow(query: String): Flow<List<HistoryEntry>>

    /**
     * Exact match on the package name, served by the appPackage index.
     */
    @Query("SELECT * FROM history WHERE appPackage = :appPackage ORDER BY timestamp DESC")
    fun getByAppFlow(appPackage: String): Flow<List<HistoryEntry>>

    /**
     * Zero on an empty table.
     */
    @Query("SELECT COUNT(*) FROM history")
    suspend fun getCount(): Int

    /**
     * Inclusive: an entry stamped exactly at the given millisecond is counted.
     */
    @Query("SELECT COUNT(*) FROM history WHERE timestamp >= :timestamp")
    suspend fun getCountSince(timestamp: Long): Int

    /**
     * Same query as getRecentFlow, but returns a single snapshot instead of observing the table.
     */
    @Query("SELECT * FROM history ORDER BY timestamp DESC LIMIT :limit")
    suspend fun getRecentEntries(limit: Int): List<HistoryEntry>

    /**
     * Returns the new row id; an entry with id 0 gets an id assigned by the database.
     */
    @Insert
    suspend fun insert(entry: HistoryEntry): Long

    /**
     * Matches on the primary key only; the entry's other fields play no part.
     */
    @Delete
    suspend fun delete(entry: HistoryEntry)

    @Query("DELETE FROM history")
    suspend fun deleteAll()

    /**
     * Keeps the newest keepCount entries and deletes the rest.
     */
    @Query("DELETE FROM history WHERE id NOT IN (SELECT id FROM history ORDER BY timestamp DESC, id DESC LIMIT :keepCount)")
    suspend fun deleteOldEntries(keepCount: Int)
}
