/*
 * Room entity for one transcript and its response, with indexes on timestamp and appPackage
 * backing the sorted and per-app queries.
 */
package com.cyreria.data.history

import androidx.room.Entity
import androidx.room.Index
import androidx.room.PrimaryKey

/**
 * 历史记录条目：一次转写及其回复
 */
@Entity(
    tableName = "history",
    indices = [Index("timestamp"), Index("appPackage")]
)
data class HistoryEntry(
    @PrimaryKey(autoGenerate = true)
    val id: Long = 0,

    val transcript: String,

    val responseText: String,

    val appPackage: String,

    val appName: String,

    val timestamp: Long = System.currentTimeMillis()
)
