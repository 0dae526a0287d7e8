package com.cyreria.data.vocabulary

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update
import kotlinx.coroutines.flow.Flow

/**
 * 自定义词典 DAO
 */
@Dao
interface VocabularyDao {

    /**
     * 插入词条
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insert(entry: VocabularyEntry): Long

    /**
     * 批量插入词条
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertAll(entries: List<VocabularyEntry>)

    /**
     * 更新词条
     */
    @Update
    suspend fun update(entry: VocabularyEntry)

    /**
     * 删除词条
     */
    @Delete
    suspend fun delete(entry: VocabularyEntry)

    /**
     * 根据 ID 删除词条
     */
    @Query("DELETE FROM vocabulary WHERE id = :id")
    suspend fun deleteById(id: Long)

    /**
     * 删除所有词条
     */
    @Query("DELETE FROM vocabulary")
    suspend fun deleteAll()

    /**
     * 根据 ID 获取词条
     */
    @Query("SELECT * FROM vocabulary WHERE id = :id")
    suspend fun getById(id: Long): VocabularyEntry?

    /**
     * 根据词条获取
     */
    @Query("SELECT * FROM vocabulary WHERE term = :term LIMIT 1")
    suspend fun getByTerm(term: String): VocabularyEntry?

    /**
     * 获取所有启用的词条
     */
    @Query("SELECT * FROM vocabulary WHERE enabled = 1 ORDER BY updated_at DESC")
    fun getAllFlow(): Flow<List<VocabularyEntry>>

    /**
     * 根据分类获取词条（流式）
     */
    @Query("SELECT * FROM vocabulary WHERE category = :category ORDER BY updated_at DESC")
    fun getByCategoryFlow(category: String): Flow<List<VocabularyEntry>>

    /**
     * 根据分类和启用状态获取词条
     */
    @Query("SELECT * FROM vocabulary WHERE category = :category AND enabled = 1 ORDER BY updated_at DESC LIMIT :limit")
    suspend fun getByCategory(category: String, limit: Int): List<VocabularyEntry>

    /**
     * 搜索词条
     */
    @Query("SELECT * FROM vocabulary WHERE (term LIKE '%' || :query || '%' OR display_as LIKE '%' || :query || '%' OR note LIKE '%' || :query || '%') ORDER BY updated_at DESC")
    fun searchFlow(query: String): Flow<List<VocabularyEntry>>

    /**
     * 增加使用次数
     */
    @Query("UPDATE vocabulary SET usage_count = usage_count + 1, last_used_at = :timestamp WHERE term = :term")
    suspend fun incrementUsageCount(term: String, timestamp: Long = System.currentTimeMillis())

    /**
     * 获取使用频率最高的词条
     */
    @Query("SELECT * FROM vocabulary WHERE enabled = 1 ORDER BY usage_count DESC LIMIT :limit")
    suspend fun getTopUsedEntries(limit: Int): List<VocabularyEntry>

    /**
     * 获取所有词条（含已停用的），按使用频率排序
     */
    @Query("SELECT * FROM vocabulary ORDER BY usage_count DESC LIMIT :limit")
    suspend fun getAllEntries(limit: Int): List<VocabularyEntry>

    /**
     * 获取词条总数
     */
    @Query("SELECT COUNT(*) FROM vocabulary")
    suspend fun getCount(): Int

    /**
     * 根据分类获取词条数量
     */
    @Query("SELECT COUNT(*) FROM vocabulary WHERE category = :category AND enabled = 1")
    suspend fun getCountByCategory(category: String): Int

    /**
     * 获取词条总数（流式）
     */
    @Query("SELECT COUNT(*) FROM vocabulary WHERE enabled = 1")
    fun getCountFlow(): Flow<Int>
}
