/*
 * Implements VocabularyDao over the vocabulary table. Inserts replace conflicting rows, while
 * updates and entity deletes match on id. Delete-by-id, delete-all and usage counting reuse shared
 * compiled statements that are acquired and released around each call. Reads bind their arguments,
 * then either run once through queryEntries or queryCount or become Flows through createFlow that
 * re-run after every change to the table. bindEntry and readEntries are the only mapping between
 * VocabularyEntry and its columns, and they store enabled as 1 or 0 and nullable fields as SQL
 * NULL.
 */
package com.cyreria.data.vocabulary

import android.database.Cursor
import android.os.CancellationSignal
import androidx.room.CoroutinesRoom
import androidx.room.CoroutinesRoom.Companion.execute
import androidx.room.EntityDeletionOrUpdateAdapter
import androidx.room.EntityInsertionAdapter
import androidx.room.RoomDatabase
import androidx.room.RoomSQLiteQuery
import androidx.room.RoomSQLiteQuery.Companion.acquire
import androidx.room.SharedSQLiteStatement
import androidx.room.util.createCancellationSignal
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.query
import androidx.sqlite.db.SupportSQLiteStatement
import java.lang.Class
import java.util.ArrayList
import java.util.concurrent.Callable
import kotlin.Boolean
import kotlin.Int
import kotlin.Long
import kotlin.String
import kotlin.Suppress
import kotlin.Unit
import kotlin.collections.List
import kotlin.collections.MutableList
import kotlin.jvm.JvmStatic
import kotlinx.coroutines.flow.Flow

@Suppress(names = ["UNCHECKED_CAST", "DEPRECATION", "REDUNDANT_PROJECTION"])
public class VocabularyDao_Impl(
  __db: RoomDatabase,
) : VocabularyDao {
  private val __db: RoomDatabase

  /**
   * Holds the compiled INSERT OR REPLACE and is used by both insert and insertAll.
   */
  private val __insertionAdapterOfVocabularyEntry: EntityInsertionAdapter<VocabularyEntry>

  private val __deletionAdapterOfVocabularyEntry: EntityDeletionOrUpdateAdapter<VocabularyEntry>

  /**
   * Holds the compiled full-row UPDATE keyed by id.
   */
  private val __updateAdapterOfVocabularyEntry: EntityDeletionOrUpdateAdapter<VocabularyEntry>

  private val __preparedStmtOfDeleteById: SharedSQLiteStatement

  private val __preparedStmtOfDeleteAll: SharedSQLiteStatement

  /**
   * Matches rows by term, not by id.
   */
  private val __preparedStmtOfIncrementUsageCount: SharedSQLiteStatement
  init {
    this.__db = __db
    this.__insertionAdapterOfVocabularyEntry = object :
        EntityInsertionAdapter<VocabularyEntry>(__db) {
      // OR REPLACE deletes any row that conflicts on the primary key or a unique constraint, then
      // inserts the new one. Repeating an insert with the same nonzero id therefore overwrites
      // that row instead of failing. nullif(?, 0) lets an id of 0 get a fresh rowid.
      protected override fun createQuery(): String =
          "INSERT OR REPLACE INTO `vocabulary` (`id`,`term`,`display_as`,`category`,`usage_count`,`last_used_at`,`note`,`enabled`,`created_at`,`updated_at`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?)"

      protected override fun bind(statement: SupportSQLiteStatement, entity: VocabularyEntry) {
        // bindEntry fills positions 1 to 10 in the column order of the INSERT above.
        bindEntry(statement, entity)
      }
    }
    this.__deletionAdapterOfVocabularyEntry = object :
        EntityDeletionOrUpdateAdapter<VocabularyEntry>(__db) {
      protected override fun createQuery(): String = "DELETE FROM `vocabulary` WHERE `id` = ?"

      protected override fun bind(statement: SupportSQLiteStatement, entity: VocabularyEntry) {
        statement.bindLong(1, entity.id)
      }
    }
    this.__updateAdapterOfVocabularyEntry = object :
        EntityDeletionOrUpdateAdapter<VocabularyEntry>(__db) {
      // Every column is set, including id, and the row is found through the eleventh placeholder.
      // Example: an entry with id 7 binds 7 at position 1 and at position 11, so the id stays 7
      // and all other columns are overwritten. If no row has id 7, nothing changes.
      protected override fun createQuery(): String =
          "UPDATE OR ABORT `vocabulary` SET `id` = ?,`term` = ?,`display_as` = ?,`category` = ?,`usage_count` = ?,`last_used_at` = ?,`note` = ?,`enabled` = ?,`created_at` = ?,`updated_at` = ? WHERE `id` = ?"

      protected override fun bind(statement: SupportSQLiteStatement, entity: VocabularyEntry) {
        bindEntry(statement, entity)
        // Position 11 is the WHERE id, after the ten SET values that bindEntry filled.
        statement.bindLong(11, entity.id)
      }
    }
    this.__preparedStmtOfDeleteById = object : SharedSQLiteStatement(__db) {
      public override fun createQuery(): String {
        val _query: String = "DELETE FROM vocabulary WHERE id = ?"
        return _query
      }
    }
    this.__preparedStmtOfDeleteAll = object : SharedSQLiteStatement(__db) {
      public override fun createQuery(): String {
        val _query: String = "DELETE FROM vocabulary"
        return _query
      }
    }
    // Every row with this exact term is changed. Example: usage_count 3 becomes 4 and last_used_at
    // takes the given timestamp. A term that is not stored updates nothing.
    this.__preparedStmtOfIncrementUsageCount = object : SharedSQLiteStatement(__db) {
      public override fun createQuery(): String {
        val _query: String =
            "UPDATE vocabulary SET usage_count = usage_count + 1, last_used_at = ? WHERE term = ?"
        return _query
      }
    }
  }

  /**
   * Returns the rowid of the inserted row, which is new even when OR REPLACE removed an older one.
   */
  public override suspend fun insert(entry: VocabularyEntry): Long = CoroutinesRoom.execute(__db,
      true, object : Callable<Long> {
    public override fun call(): Long {
      __db.beginTransaction()
      try {
        val _result: Long = __insertionAdapterOfVocabularyEntry.insertAndReturnId(entry)
        __db.setTransactionSuccessful()
        return _result
      } finally {
        __db.endTransaction()
      }
    }
  })

  /**
   * The whole list goes in one transaction, so a failure on any entry leaves none of them
   * inserted. An empty list commits without changes.
   */
  public override suspend fun insertAll(entries: List<VocabularyEntry>): Unit =
      CoroutinesRoom.execute(__db, true, object : Callable<Unit> {
    public override fun call() {
      __db.beginTransaction()
      try {
        __insertionAdapterOfVocabularyEntry.insert(entries)
        __db.setTransactionSuccessful()
      } finally {
        __db.endTransaction()
      }
    }
  })

  public override suspend fun delete(entry: VocabularyEntry): Unit = CoroutinesRoom.execute(__db,
      true, object : Callable<Unit> {
    public override fun call() {
      __db.beginTransaction()
      try {
        __deletionAdapterOfVocabularyEntry.handle(entry)
        __db.setTransactionSuccessful()
      } finally {
        __db.endTransaction()
      }
    }
  })

  public override suspend fun update(entry: VocabularyEntry): Unit = CoroutinesRoom.execute(__db,
      true, object : Callable<Unit> {
    public override fun call() {
      __db.beginTransaction()
      try {
        // Returns nothing about how many rows matched, so updating a missing id cannot be told
        // apart from success.
        __updateAdapterOfVocabularyEntry.handle(entry)
        __db.setTransactionSuccessful()
      } finally {
        __db.endTransaction()
      }
    }
  })

  public override suspend fun deleteById(id: Long): Unit = CoroutinesRoom.execute(__db, true,
      object : Callable<Unit> {
    public override fun call() {
      val _stmt: SupportSQLiteStatement = __preparedStmtOfDeleteById.acquire()
      var _argIndex: Int = 1
      // The id is bound before the try, and release in the outer finally returns the statement
      // afterwards.
      _stmt.bindLong(_argIndex, id)
      try {
        __db.beginTransaction()
        try {
          _stmt.executeUpdateDelete()
          __db.setTransactionSuccessful()
        } finally {
          __db.endTransaction()
        }
      } finally {
        __preparedStmtOfDeleteById.release(_stmt)
      }
    }
  })

  public override suspend fun deleteAll(): Unit = CoroutinesRoom.execute(__db, true, object :
      Callable<Unit> {
    public override fun call() {
      val _stmt: SupportSQLiteStatement = __preparedStmtOfDeleteAll.acquire()
      try {
        __db.beginTransaction()
        try {
          _stmt.executeUpdateDelete()
          __db.setTransactionSuccessful()
        } finally {
          __db.endTransaction()
        }
      } finally {
        __preparedStmtOfDeleteAll.release(_stmt)
      }
    }
  })

  public override suspend fun incrementUsageCount(term: String, timestamp: Long): Unit =
      CoroutinesRoom.execute(__db, true, object : Callable<Unit> {
    public override fun call() {
      val _stmt: SupportSQLiteStatement = __preparedStmtOfIncrementUsageCount.acquire()
      var _argIndex: Int = 1
      // Placeholders follow the SQL text: the timestamp for the SET clause first, then the term
      // for WHERE.
      _stmt.bindLong(_argIndex, timestamp)
      _argIndex = 2
      _stmt.bindString(_argIndex, term)
      try {
        __db.beginTransaction()
        try {
          _stmt.executeUpdateDelete()
          __db.setTransactionSuccessful()
        } finally {
          __db.endTransaction()
        }
      } finally {
        __preparedStmtOfIncrementUsageCount.release(_stmt)
      }
    }
  })

  /**
   * Runs as a list query and keeps the first row, so a missing id yields null.
   */
  public override suspend fun getById(id: Long): VocabularyEntry? {
    val _sql: String = "SELECT * FROM vocabulary WHERE id = ?"
    val _statement: RoomSQLiteQuery = acquire(_sql, 1)
    var _argIndex: Int = 1
    _statement.bindLong(_argIndex, id)
    return queryEntries(_statement).firstOrNull()
  }

  /**
   * If several rows share a term, LIMIT 1 with no ORDER BY returns one of them in an order SQLite
   * does not fix.
   */
  public override suspend fun getByTerm(term: String): VocabularyEntry? {
    val _sql: String = "SELECT * FROM vocabulary WHERE term = ? LIMIT 1"
    val _statement: RoomSQLiteQuery = acquire(_sql, 1)
    var _argIndex: Int = 1
    _statement.bindString(_argIndex, term)
    return queryEntries(_statement).firstOrNull()
  }

  /**
   * Only enabled entries, most recently updated first; disabled ones never appear in this flow.
   */
  public override fun getAllFlow(): Flow<List<VocabularyEntry>> {
    val _sql: String = "SELECT * FROM vocabulary WHERE enabled = 1 ORDER BY updated_at DESC"
    val _statement: RoomSQLiteQuery = acquire(_sql, 0)
    return createFlow(_statement) { readEntries(it) }
  }

  /**
   * Unlike getAllFlow and getByCategory, this flow includes disabled entries.
   */
  public override fun getByCategoryFlow(category: String): Flow<List<VocabularyEntry>> {
    val _sql: String = "SELECT * FROM vocabulary WHERE category = ? ORDER BY updated_at DESC"
    val _statement: RoomSQLiteQuery = acquire(_sql, 1)
    var _argIndex: Int = 1
    _statement.bindString(_argIndex, category)
    return createFlow(_statement) { readEntries(it) }
  }

  /**
   * Binds the category at position 1 and the limit at position 2, following the placeholders.
   */
  public override suspend fun getByCategory(category: String, limit: Int): List<VocabularyEntry> {
    val _sql: String =
        "SELECT * FROM vocabulary WHERE category = ? AND enabled = 1 ORDER BY updated_at DESC LIMIT ?"
    val _statement: RoomSQLiteQuery = acquire(_sql, 2)
    var _argIndex: Int = 1
    _statement.bindString(_argIndex, category)
    _argIndex = 2
    _statement.bindLong(_argIndex, limit.toLong())
    return queryEntries(_statement)
  }

  /**
   * The same text fills all three placeholders, so a row matches on term, display_as or note. A
   * NULL column never matches LIKE, so a row whose note is NULL matches only through its other
   * columns. With no ESCAPE clause, % and _ in the query act as wildcards. Disabled entries are
   * included.
   */
  public override fun searchFlow(query: String): Flow<List<VocabularyEntry>> {
    val _sql: String =
        "SELECT * FROM vocabulary WHERE (term LIKE '%' || ? || '%' OR display_as LIKE '%' || ? || '%' OR note LIKE '%' || ? || '%') ORDER BY updated_at DESC"
    val _statement: RoomSQLiteQuery = acquire(_sql, 3)
    var _argIndex: Int = 1
    _statement.bindString(_argIndex, query)
    _argIndex = 2
    _statement.bindString(_argIndex, query)
    _argIndex = 3
    _statement.bindString(_argIndex, query)
    return createFlow(_statement) { readEntries(it) }
  }

  /**
   * Enabled entries with the highest usage_count first. Entries with equal counts come in no fixed
   * order.
   */
  public override suspend fun getTopUsedEntries(limit: Int): List<VocabularyEntry> {
    val _sql: String = "SELECT * FROM vocabulary WHERE enabled = 1 ORDER BY usage_count DESC LIMIT ?"
    val _statement: RoomSQLiteQuery = acquire(_sql, 1)
    var _argIndex: Int = 1
    _statement.bindLong(_argIndex, limit.toLong())
    return queryEntries(_statement)
  }

  /**
   * Same ordering as getTopUsedEntries, but disabled entries are included.
   */
  public override suspend fun getAllEntries(limit: Int): List<VocabularyEntry> {
    val _sql: String = "SELECT * FROM vocabulary ORDER BY usage_count DESC LIMIT ?"
    val _statement: RoomSQLiteQuery = acquire(_sql, 1)
    var _argIndex: Int = 1
    _statement.bindLong(_argIndex, limit.toLong())
    return queryEntries(_statement)
  }

  /**
   * Counts every row, disabled ones included, while getCountFlow counts only enabled rows.
   */
  public override suspend fun getCount(): Int {
    val _sql: String = "SELECT COUNT(*) FROM vocabulary"
    val _statement: RoomSQLiteQuery = acquire(_sql, 0)
    return queryCount(_statement)
  }

  /**
   * Only enabled rows in the category are counted.
   */
  public override suspend fun getCountByCategory(category: String): Int {
    val _sql: String = "SELECT COUNT(*) FROM vocabulary WHERE category = ? AND enabled = 1"
    val _statement: RoomSQLiteQuery = acquire(_sql, 1)
    var _argIndex: Int = 1
    _statement.bindString(_argIndex, category)
    return queryCount(_statement)
  }

  public override fun getCountFlow(): Flow<Int> {
    val _sql: String = "SELECT COUNT(*) FROM vocabulary WHERE enabled = 1"
    val _statement: RoomSQLiteQuery = acquire(_sql, 0)
    // Reuses createFlow with readCount, so the count is emitted again after each change to the
    // vocabulary table.
    return createFlow(_statement) { readCount(it) }
  }

  /**
   * Every flow observes the vocabulary table; the statement is released with the flow.
   */
  private fun <T> createFlow(_statement: RoomSQLiteQuery, read: (Cursor) -> T): Flow<T> =
      CoroutinesRoom.createFlow(__db, false, arrayOf("vocabulary"), object : Callable<T> {
    // Re-run by Room on every invalidation of the table, each time against the same bound
    // statement.
    public override fun call(): T {
      val _cursor: Cursor = query(__db, _statement, false, null)
      try {
        return read(_cursor)
      } finally {
        // Only the cursor is closed here, because the statement is needed for the next run.
        _cursor.close()
      }
    }

    // The release waits until this callable is garbage-collected, because the flow may re-run the
    // statement at any time before then.
    protected fun finalize() {
      _statement.release()
    }
  })

  /**
   * One-shot read: the cursor is closed and the statement released after a single run, so every
   * caller must acquire a fresh statement.
   */
  private suspend fun queryEntries(_statement: RoomSQLiteQuery): List<VocabularyEntry> {
    val _cancellationSignal: CancellationSignal? = createCancellationSignal()
    return execute(__db, false, _cancellationSignal, object : Callable<List<VocabularyEntry>> {
      public override fun call(): List<VocabularyEntry> {
        val _cursor: Cursor = query(__db, _statement, false, null)
        try {
          return readEntries(_cursor)
        } finally {
          _cursor.close()
          _statement.release()
        }
      }
    })
  }

  /**
   * Same lifecycle as queryEntries, but decoding goes through readCount.
   */
  private suspend fun queryCount(_statement: RoomSQLiteQuery): Int {
    val _cancellationSignal: CancellationSignal? = createCancellationSignal()
    return execute(__db, false, _cancellationSignal, object : Callable<Int> {
      public override fun call(): Int {
        val _cursor: Cursor = query(__db, _statement, false, null)
        try {
          return readCount(_cursor)
        } finally {
          _cursor.close()
          _statement.release()
        }
      }
    })
  }

  /**
   * COUNT(*) always yields one row; the 0 branch only covers an empty cursor.
   */
  private fun readCount(_cursor: Cursor): Int {
    val _result: Int
    if (_cursor.moveToFirst()) {
      val _tmp: Int
      _tmp = _cursor.getInt(0)
      _result = _tmp
    } else {
      _result = 0
    }
    return _result
  }

  /**
   * Positions 1 to 10 follow the column list of the INSERT and the SET list of the UPDATE, so both
   * adapters share this binding.
   */
  private fun bindEntry(statement: SupportSQLiteStatement, entity: VocabularyEntry) {
    statement.bindLong(1, entity.id)
    statement.bindString(2, entity.term)
    val _tmpDisplayAs: String? = entity.displayAs
    // Nullable fields are bound as SQL NULL explicitly. Example: a displayAs of null stores NULL,
    // which readEntries turns back into null.
    if (_tmpDisplayAs == null) {
      statement.bindNull(3)
    } else {
      statement.bindString(3, _tmpDisplayAs)
    }
    statement.bindString(4, entity.category)
    statement.bindLong(5, entity.usageCount.toLong())
    val _tmpLastUsedAt: Long? = entity.lastUsedAt
    if (_tmpLastUsedAt == null) {
      statement.bindNull(6)
    } else {
      statement.bindLong(6, _tmpLastUsedAt)
    }
    val _tmpNote: String? = entity.note
    if (_tmpNote == null) {
      statement.bindNull(7)
    } else {
      statement.bindString(7, _tmpNote)
    }
    // The boolean is stored as an integer: true becomes 1 and false becomes 0.
    val _tmp: Int = if (entity.enabled) 1 else 0
    statement.bindLong(8, _tmp.toLong())
    statement.bindLong(9, entity.createdAt)
    statement.bindLong(10, entity.updatedAt)
  }

  /**
   * Columns are looked up by name once per cursor, and each row is rebuilt positionally in
   * VocabularyEntry's constructor order.
   */
  private fun readEntries(_cursor: Cursor): List<VocabularyEntry> {
    val _cursorIndexOfId: Int = getColumnIndexOrThrow(_cursor, "id")
    val _cursorIndexOfTerm: Int = getColumnIndexOrThrow(_cursor, "term")
    val _cursorIndexOfDisplayAs: Int = getColumnIndexOrThrow(_cursor, "display_as")
    val _cursorIndexOfCategory: Int = getColumnIndexOrThrow(_cursor, "category")
    val _cursorIndexOfUsageCount: Int = getColumnIndexOrThrow(_cursor, "usage_count")
    val _cursorIndexOfLastUsedAt: Int = getColumnIndexOrThrow(_cursor, "last_used_at")
    val _cursorIndexOfNote: Int = getColumnIndexOrThrow(_cursor, "note")
    val _cursorIndexOfEnabled: Int = getColumnIndexOrThrow(_cursor, "enabled")
    val _cursorIndexOfCreatedAt: Int = getColumnIndexOrThrow(_cursor, "created_at")
    val _cursorIndexOfUpdatedAt: Int = getColumnIndexOrThrow(_cursor, "updated_at")
    val _result: MutableList<VocabularyEntry> = ArrayList<VocabularyEntry>(_cursor.getCount())
    while (_cursor.moveToNext()) {
      val _item: VocabularyEntry
      val _tmpId: Long
      _tmpId = _cursor.getLong(_cursorIndexOfId)
      val _tmpTerm: String
      _tmpTerm = _cursor.getString(_cursorIndexOfTerm)
      // NULL is checked first, so a null display_as comes back as null rather than through
      // getString.
      val _tmpDisplayAs: String?
      if (_cursor.isNull(_cursorIndexOfDisplayAs)) {
        _tmpDisplayAs = null
      } else {
        _tmpDisplayAs = _cursor.getString(_cursorIndexOfDisplayAs)
      }
      val _tmpCategory: String
      _tmpCategory = _cursor.getString(_cursorIndexOfCategory)
      val _tmpUsageCount: Int
      _tmpUsageCount = _cursor.getInt(_cursorIndexOfUsageCount)
      val _tmpLastUsedAt: Long?
      if (_cursor.isNull(_cursorIndexOfLastUsedAt)) {
        _tmpLastUsedAt = null
      } else {
        _tmpLastUsedAt = _cursor.getLong(_cursorIndexOfLastUsedAt)
      }
      val _tmpNote: String?
      if (_cursor.isNull(_cursorIndexOfNote)) {
        _tmpNote = null
      } else {
        _tmpNote = _cursor.getString(_cursorIndexOfNote)
      }
      val _tmpEnabled: Boolean
      val _tmp: Int
      _tmp = _cursor.getInt(_cursorIndexOfEnabled)
      // Any nonzero value counts as enabled, not only 1.
      _tmpEnabled = _tmp != 0
      val _tmpCreatedAt: Long
      _tmpCreatedAt = _cursor.getLong(_cursorIndexOfCreatedAt)
      val _tmpUpdatedAt: Long
      _tmpUpdatedAt = _cursor.getLong(_cursorIndexOfUpdatedAt)
      // The arguments are positional and must follow the constructor order of VocabularyEntry.
      _item =
          VocabularyEntry(_tmpId,_tmpTerm,_tmpDisplayAs,_tmpCategory,_tmpUsageCount,_tmpLastUsedAt,_tmpNote,_tmpEnabled,_tmpCreatedAt,_tmpUpdatedAt)
      _result.add(_item)
    }
    return _result
  }

  public companion object {
    /**
     * Empty because every field maps directly to a SQLite type; the Boolean is converted by hand
     * in bindEntry and readEntries.
     */
    @JvmStatic
    public fun getRequiredConverters(): List<Class<*>> = emptyList()
  }
}
