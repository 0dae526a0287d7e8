package com.cyreria.data.vocabulary

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * 自定义词汇条目
 */
@Entity(tableName = "vocabulary")
data class VocabularyEntry(
    @PrimaryKey(autoGenerate = true)
    val id: Long = 0,

    val term: String,

    @ColumnInfo(name = "display_as")
    val displayAs: String? = null,

    val category: String,

    @ColumnInfo(name = "usage_count")
    val usageCount: Int = 0,

    @ColumnInfo(name = "last_used_at")
    val lastUsedAt: Long? = null,

    val note: String? = null,

    val enabled: Boolean = true,

    @ColumnInfo(name = "created_at")
    val createdAt: Long = System.currentTimeMillis(),

    @ColumnInfo(name = "updated_at")
    val updatedAt: Long = System.currentTimeMillis()
) {
    companion object {
        const val CATEGORY_NAME = "name"           // 人名
        const val CATEGORY_TERM = "term"           // 术语
        const val CATEGORY_ABBREVIATION = "abbreviation"  // 缩写
        const val CATEGORY_CORRECTION = "correction"      // 纠正
        const val CATEGORY_PHRASE = "phrase"       // 短语

        /**
         * Lists the five category constants in declaration order. The category field is a plain
         * String, so the entity does not check values against this list.
         */
        val VALID_CATEGORIES = listOf(
            CATEGORY_NAME,
            CATEGORY_TERM,
            CATEGORY_ABBREVIATION,
            CATEGORY_CORRECTION,
            CATEGORY_PHRASE
        )
    }
}
