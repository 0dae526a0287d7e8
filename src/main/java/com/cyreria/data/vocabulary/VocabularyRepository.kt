/*
 * Stores vocabulary entries in the app database and a private preferences file, and exposes them
 * as Flows for the UI and as suspend calls for edits. add trims and checks input before inserting.
 * getVocabularyContext sorts the most used entries by category into a VocabularyContext. sync
 * uploads up to 500 local entries through ApiClient, then merges the server's changes by term.
 * Only after a non-empty response is parsed does it save the server's sync time, which needsSync
 * and the next sync read back.
 */
package com.cyreria.data.vocabulary

import android.content.Context
import android.content.SharedPreferences
import android.util.Log
import com.google.gson.Gson
import com.cyreria.data.AppDatabase
import com.cyreria.network.ApiClient
import com.cyreria.network.VocabularyResponse
import com.cyreria.network.VocabularySyncResponse
import kotlinx.coroutines.flow.Flow

/**
 * Repository for vocabulary storage and access.
 * Provides local storage with sync support.
 */
class VocabularyRepository(context: Context, private val apiClient: ApiClient) {

    /**
     * The DAO comes from the shared database instance, so every repository created with the same
     * context reads and writes the same tables.
     */
    private val dao = AppDatabase.getInstance(context).vocabularyDao()
    private val prefs: SharedPreferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
    private val gson = Gson()

    companion object {
        private const val TAG = "VocabularyRepository"
        private const val PREFS_NAME = "vocabulary_prefs"
        private const val KEY_LAST_SYNC_TIME = "last_sync_time"
        // Caps how many entries getVocabularyContext pulls from the DAO.
        private const val MAX_CONTEXT_ENTRIES = 50
    }

    // Flow for UI updates
    fun getAllFlow(): Flow<List<VocabularyEntry>> = dao.getAllFlow()
    /**
     * This Flow is created once when the repository is built, while getAllFlow asks the DAO for a
     * new Flow on each call.
     */
    val countFlow: Flow<Int> = dao.getCountFlow()

    /**
     * Get vocabulary entries by category as Flow.
     */
    fun getByCategoryFlow(category: String): Flow<List<VocabularyEntry>> =
        dao.getByCategoryFlow(category)

    /**
     * Search vocabulary entries.
     */
    fun searchFlow(query: String): Flow<List<VocabularyEntry>> =
        dao.searchFlow(query)

    /**
     * Get the number of vocabulary entries.
     */
    suspend fun getCount(): Int = dao.getCount()

    /**
     * Get the number of vocabulary entries in a category.
     */
    suspend fun getCountByCategory(category: String) = dao.getCountByCategory(category)

    /**
     * Add a new vocabulary entry.
     */
    suspend fun add(
        term: String,
        displayAs: String?,
        category: String,
        note: String? = null
    ): Long {
        // A blank term returns -1 without touching the database, so -1 means nothing was inserted.
        if (term.isBlank()) return -1L
        // An unknown category is only logged here; the insert below then replaces it, so "foo" is
        // stored as "term".
        if (category !in VocabularyEntry.VALID_CATEGORIES) {
            Log.w(TAG, "Invalid category: $category, using 'term'")
        }
        // Trimmed text is saved, and a blank displayAs or note becomes null instead of an empty
        // string; the DAO's insert result is returned.
        return dao.insert(
            VocabularyEntry(
                term = term.trim(),
                displayAs = displayAs?.trim()?.takeIf { it.isNotBlank() },
                category = if (category in VocabularyEntry.VALID_CATEGORIES) category else "term",
                note = note?.trim()?.takeIf { it.isNotBlank() }
            )
        )
    }

    /**
     * Update an existing vocabulary entry.
     */
    suspend fun update(entry: VocabularyEntry) {
        // Setting updatedAt to the current time lets sync send the real edit time for this row.
        dao.update(entry.copy(updatedAt = System.currentTimeMillis()))
    }

    /**
     * Toggle enabled status for an entry.
     */
    suspend fun toggleEnabled(entry: VocabularyEntry) {
        // The flag is flipped from the passed copy, so a stale entry whose enabled is already out
        // of date gets that stale value inverted.
        dao.update(entry.copy(enabled = !entry.enabled, updatedAt = System.currentTimeMillis()))
    }

    /**
     * Delete a vocabulary entry.
     */
    suspend fun delete(entry: VocabularyEntry) {
        dao.delete(entry)
    }

    /**
     * Delete a vocabulary entry by ID.
     */
    suspend fun deleteById(id: Long) {
        dao.deleteById(id)
    }

    /**
     * Delete all vocabulary entries.
     */
    suspend fun deleteAll() {
        dao.deleteAll()
    }

    /**
     * Add default entries if table is empty.
     */
    suspend fun addDefaultEntries() {
        // Defaults are added only when the table is empty, so they never mix with user entries.
        if (dao.getCount() > 0) return

        val defaults = listOf(
            VocabularyEntry(term = "张三", category = "name"),
            VocabularyEntry(term = "李四", category = "name"),
            VocabularyEntry(term = "API", category = "term"),
            VocabularyEntry(term = "PR", category = "term"),
            VocabularyEntry(term = "CR", category = "term"),
            VocabularyEntry(term = "tm", displayAs = "今天", category = "abbreviation")
        )
        dao.insertAll(defaults)
        Log.i(TAG, "Added ${defaults.size} default vocabulary entries")
    }

    /**
     * Record usage of a vocabulary term.
     */
    suspend fun recordUsage(term: String) {
        // Failures are logged and swallowed, so usage counting can never throw into the caller.
        try {
            dao.incrementUsageCount(term)
        } catch (e: Exception) {
            Log.w(TAG, "Failed to record usage for: $term", e)
        }
    }

    /**
     * Get the most used vocabulary entries as ASR context.
     */
    suspend fun getVocabularyContext(): VocabularyContext {
        // At most MAX_CONTEXT_ENTRIES rows, in the order the DAO returns them.
        val entries = dao.getTopUsedEntries(MAX_CONTEXT_ENTRIES)

        val names = mutableListOf<String>()
        val terms = mutableListOf<String>()
        val corrections = mutableMapOf<String, String>()
        val abbreviations = mutableMapOf<String, String>()

        // Entries whose category is not one of these four are silently left out of the context.
        entries.forEach { entry ->
            when (entry.category) {
                "name" -> names.add(entry.term)
                "term" -> terms.add(entry.term)
                "correction" -> {
                    // A correction with no displayAs is dropped, and a repeated term overwrites
                    // the earlier mapping.
                    entry.displayAs?.let { corrections[entry.term] = it }
                }
                "abbreviation" -> {
                    entry.displayAs?.let { abbreviations[entry.term] = it }
                }
            }
        }

        return VocabularyContext(
            names = names,
            terms = terms,
            corrections = corrections,
            abbreviations = abbreviations
        )
    }

    /**
     * Get last sync time.
     */
    fun getLastSyncTime(): String? = prefs.getString(KEY_LAST_SYNC_TIME, null)

    /**
     * Check if sync is needed.
     */
    suspend fun needsSync(): Boolean {
        // Never synced means sync is needed; after that, it is needed only while at least one
        // local entry exists.
        if (getLastSyncTime() == null) return true
        return dao.getCount() > 0 // Always try sync if we have entries
    }

    /**
     * Sync vocabulary with server.
     */
    suspend fun sync(): Boolean {
        return try {
            // On the first sync this is null, which is passed straight to the API.
            val lastSyncTime = prefs.getString(KEY_LAST_SYNC_TIME, null)

            // Build local changes; disabled entries are sent too, so the server learns of them.
            val allEntries = dao.getAllEntries(500)
            // Every row is sent with a null server_id, and updated_at is sent as a string of epoch
            // milliseconds.
            val localChanges = allEntries.map { entry ->
                mapOf(
                    "server_id" to null,
                    "term" to entry.term,
                    "display_as" to entry.displayAs,
                    "category" to entry.category,
                    "note" to entry.note,
                    "enabled" to entry.enabled,
                    "usage_count" to entry.usageCount,
                    "updated_at" to entry.updatedAt.toString()
                )
            }

            val response = apiClient.syncVocabulary(lastSyncTime, localChanges)

            // On failure the stored sync time stays the same, so the next attempt sends the same
            // lastSyncTime again.
            if (!response.isSuccessful) {
                Log.w(TAG, "Sync failed: ${response.code}")
                return false
            }

            // use closes the response body after reading; a null or empty body falls through to
            // the warning below and returns false.
            response.body?.use { body ->
                val json = body.string()
                if (json.isNotEmpty()) {
                    // If a server change fails to apply partway through, the exception skips
                    // saving sync_time, so the whole batch is requested again next time.
                    val syncResponse = gson.fromJson(json, VocabularySyncResponse::class.java)

                    // Apply server changes
                    syncResponse.server_changes.forEach { serverEntry ->
                        upsertFromServer(serverEntry)
                    }

                    // Update sync timestamp
                    prefs.edit().putString(KEY_LAST_SYNC_TIME, syncResponse.sync_time).apply()

                    Log.i(TAG, "Sync completed: ${syncResponse.server_changes.size} changes from server")
                    return true
                }
            }

            Log.w(TAG, "Sync response body is null or empty")
            false
        } catch (e: Exception) {
            // Network, JSON and database errors all end up here and become false, so callers get a
            // result instead of an exception.
            Log.e(TAG, "Sync error", e)
            false
        }
    }

    /**
     * Upsert entry from server.
     */
    private suspend fun upsertFromServer(serverEntry: VocabularyResponse) {
        // Rows are matched by term, not by any server id; reusing the local id makes update
        // replace that row.
        val existing = dao.getByTerm(serverEntry.term)
        // Timestamps are parsed as numbers, and a created_at or updated_at that does not parse
        // becomes the current time, e.g. "abc" turns into now.
        val entry = VocabularyEntry(
            id = existing?.id ?: 0,
            term = serverEntry.term,
            displayAs = serverEntry.display_as,
            category = serverEntry.category,
            usageCount = serverEntry.usage_count,
            lastUsedAt = serverEntry.last_used_at?.toLongOrNull(),
            note = serverEntry.note,
            enabled = serverEntry.enabled,
            createdAt = serverEntry.created_at.toLongOrNull() ?: System.currentTimeMillis(),
            updatedAt = serverEntry.updated_at.toLongOrNull() ?: System.currentTimeMillis()
        )

        if (existing == null) {
            dao.insert(entry)
        } else {
            dao.update(entry)
        }
    }
}
