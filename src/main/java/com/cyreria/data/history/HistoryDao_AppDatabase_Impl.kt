/*
 * Implements HistoryDao on a RoomDatabase. Writes go through CoroutinesRoom.execute flagged as
 * transactional, and each wraps its statement in beginTransaction, setTransactionSuccessful and
 * endTransaction, so an exception rolls the change back. Insert and delete use entity adapters
 * that bind HistoryEntry fields. The two bulk deletes reuse shared compiled statements, acquired
 * and released around each call. Reads take a RoomSQLiteQuery from Room's pool and bind arguments
 * by 1-based index. They are then wrapped in a Flow that observes the table or run once. All rows
 * are mapped by readEntries and counts are read in queryCount.
 */
package com.cyreria.data.history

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
public class HistoryDao_AppDatabase_Impl(
  __db: RoomDatabase,
) : HistoryDao {
  private val __db: RoomDatabase

  /**
   * Holds the compiled INSERT and binds one HistoryEntry into it for each insert call.
   */
  private val __insertionAdapterOfHistoryEntry: EntityInsertionAdapter<HistoryEntry>

  private val __deletionAdapterOfHistoryEntry: EntityDeletionOrUpdateAdapter<HistoryEntry>

  /**
   * Shared statements are compiled once and handed out by acquire(); each call must release() so
   * the next caller can reuse them.
   */
  private val __preparedStmtOfDeleteAll: SharedSQLiteStatement

  private val __preparedStmtOfDeleteOldEntries: SharedSQLiteStatement
  init {
    this.__db = __db
    this.__insertionAdapterOfHistoryEntry = object : EntityInsertionAdapter<HistoryEntry>(__db) {
      // nullif(?, 0) turns an id of 0 into NULL, so SQLite assigns the next rowid. Any other id is
      // inserted as given, and OR ABORT makes a duplicate id fail the statement. Example: an entry
      // with id 0 gets a fresh id, but id 5 while row 5 exists throws a constraint error.
      protected override fun createQuery(): String =
          "INSERT OR ABORT INTO `history` (`id`,`transcript`,`responseText`,`appPackage`,`appName`,`timestamp`) VALUES (nullif(?, 0),?,?,?,?,?)"

      // Bind positions 1 to 6 must follow the column order in createQuery; the order of the
      // HistoryEntry fields does not matter.
      protected override fun bind(statement: SupportSQLiteStatement, entity: HistoryEntry) {
        statement.bindLong(1, entity.id)
        statement.bindString(2, entity.transcript)
        statement.bindString(3, entity.responseText)
        statement.bindString(4, entity.appPackage)
        statement.bindString(5, entity.appName)
        statement.bindLong(6, entity.timestamp)
      }
    }
    this.__deletionAdapterOfHistoryEntry = object :
        EntityDeletionOrUpdateAdapter<HistoryEntry>(__db) {
      // Only the id is bound, so a stale copy of an entry still deletes the current row with that
      // id.
      protected override fun createQuery(): String = "DELETE FROM `history` WHERE `id` = ?"

      protected override fun bind(statement: SupportSQLiteStatement, entity: HistoryEntry) {
        statement.bindLong(1, entity.id)
      }
    }
    this.__preparedStmtOfDeleteAll = object : SharedSQLiteStatement(__db) {
      public override fun createQuery(): String {
        val _query: String = "DELETE FROM history"
        return _query
      }
    }
    // The secondary id DESC order breaks ties between equal timestamps, so which rows survive is
    // deterministic.
    this.__preparedStmtOfDeleteOldEntries = object : SharedSQLiteStatement(__db) {
      public override fun createQuery(): String {
        val _query: String =
            "DELETE FROM history WHERE id NOT IN (SELECT id FROM history ORDER BY timestamp DESC, id DESC LIMIT ?)"
        return _query
      }
    }
  }

  /**
   * The boolean true marks this as a write, so it runs on Room's transaction dispatcher.
   */
  public override suspend fun insert(entry: HistoryEntry): Long = CoroutinesRoom.execute(__db, true,
      object : Callable<Long> {
    public override fun call(): Long {
      __db.beginTransaction()
      try {
        // insertAndReturnId yields the rowid SQLite assigned, or the given id when it was nonzero.
        val _result: Long = __insertionAdapterOfHistoryEntry.insertAndReturnId(entry)
        __db.setTransactionSuccessful()
        return _result
      } finally {
        __db.endTransaction()
      }
    }
  })

  public override suspend fun delete(entry: HistoryEntry): Unit = CoroutinesRoom.execute(__db,
      true, object : Callable<Unit> {
    public override fun call() {
      __db.beginTransaction()
      try {
        // Deleting an id that is not in the table changes nothing and raises no error.
        __deletionAdapterOfHistoryEntry.handle(entry)
        __db.setTransactionSuccessful()
      } finally {
        __db.endTransaction()
      }
    }
  })

  public override suspend fun deleteAll(): Unit = CoroutinesRoom.execute(__db, true, object :
      Callable<Unit> {
    public override fun call() {
      // The statement is acquired before the transaction and released in the outer finally, so it
      // goes back even when execution throws.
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

  /**
   * Example: with 150 rows, keepCount 100 deletes the 50 oldest and keepCount 0 deletes every row.
   * A negative keepCount means no limit in SQLite, so nothing is deleted.
   */
  public override suspend fun deleteOldEntries(keepCount: Int): Unit = CoroutinesRoom.execute(__db,
      true, object : Callable<Unit> {
    public override fun call() {
      val _stmt: SupportSQLiteStatement = __preparedStmtOfDeleteOldEntries.acquire()
      var _argIndex: Int = 1
      // The only placeholder is the LIMIT inside the subquery.
      _stmt.bindLong(_argIndex, keepCount.toLong())
      try {
        __db.beginTransaction()
        try {
          _stmt.executeUpdateDelete()
          __db.setTransactionSuccessful()
        } finally {
          __db.endTransaction()
        }
      } finally {
        __preparedStmtOfDeleteOldEntries.release(_stmt)
      }
    }
  })

  public override fun getAllFlow(): Flow<List<HistoryEntry>> {
    val _sql: String = "SELECT * FROM history ORDER BY timestamp DESC"
    // The second argument is the number of placeholders, which sizes the argument array of the
    // pooled query.
    val _statement: RoomSQLiteQuery = acquire(_sql, 0)
    return createEntryListFlow(_statement)
  }

  public override fun getRecentFlow(limit: Int): Flow<List<HistoryEntry>> {
    val _sql: String = "SELECT * FROM history ORDER BY timestamp DESC LIMIT ?"
    val _statement: RoomSQLiteQuery = acquire(_sql, 1)
    var _argIndex: Int = 1
    // Room binds integer arguments as longs, so the Int is widened.
    _statement.bindLong(_argIndex, limit.toLong())
    return createEntryListFlow(_statement)
  }

  public override fun searchFlow(query: String): Flow<List<HistoryEntry>> {
    // The same text is bound to both placeholders, so a match in either the transcript or the
    // response includes the row. With ESCAPE '\', an input such as 50\% matches the literal text
    // 50% rather than treating % as a wildcard.
    val _sql: String =
        "SELECT * FROM history WHERE transcript LIKE '%' || ? || '%' ESCAPE '\\' OR responseText LIKE '%' || ? || '%' ESCAPE '\\' ORDER BY timestamp DESC"
    val _statement: RoomSQLiteQuery = acquire(_sql, 2)
    var _argIndex: Int = 1
    _statement.bindString(_argIndex, query)
    _argIndex = 2
    _statement.bindString(_argIndex, query)
    return createEntryListFlow(_statement)
  }

  public override fun getByAppFlow(appPackage: String): Flow<List<HistoryEntry>> {
    val _sql: String = "SELECT * FROM history WHERE appPackage = ? ORDER BY timestamp DESC"
    val _statement: RoomSQLiteQuery = acquire(_sql, 1)
    var _argIndex: Int = 1
    _statement.bindString(_argIndex, appPackage)
    return createEntryListFlow(_statement)
  }

  /**
   * Counts go through queryCount, which releases the statement after one read.
   */
  public override suspend fun getCount(): Int {
    val _sql: String = "SELECT COUNT(*) FROM history"
    val _statement: RoomSQLiteQuery = acquire(_sql, 0)
    return queryCount(_statement)
  }

  public override suspend fun getCountSince(timestamp: Long): Int {
    val _sql: String = "SELECT COUNT(*) FROM history WHERE timestamp >= ?"
    val _statement: RoomSQLiteQuery = acquire(_sql, 1)
    var _argIndex: Int = 1
    _statement.bindLong(_argIndex, timestamp)
    return queryCount(_statement)
  }

  public override suspend fun getRecentEntries(limit: Int): List<HistoryEntry> {
    val _sql: String = "SELECT * FROM history ORDER BY timestamp DESC LIMIT ?"
    val _statement: RoomSQLiteQuery = acquire(_sql, 1)
    var _argIndex: Int = 1
    _statement.bindLong(_argIndex, limit.toLong())
    // The signal lets Room cancel the running query when the calling coroutine is cancelled.
    val _cancellationSignal: CancellationSignal? = createCancellationSignal()
    // false means no transaction is opened for this read.
    return execute(__db, false, _cancellationSignal, object : Callable<List<HistoryEntry>> {
      public override fun call(): List<HistoryEntry> {
        val _cursor: Cursor = query(__db, _statement, false, null)
        try {
          return readEntries(_cursor)
        } finally {
          _cursor.close()
          // After release the query is back in the pool and must not be touched again, which is
          // why each call acquires its own.
          _statement.release()
        }
      }
    })
  }

  /**
   * Every list query observes the history table; the statement is released with the flow.
   */
  private fun createEntryListFlow(_statement: RoomSQLiteQuery): Flow<List<HistoryEntry>> =
      CoroutinesRoom.createFlow(__db, false, arrayOf("history"), object :
      Callable<List<HistoryEntry>> {
    // Runs on every emission: at subscription and again after any write that touches history, each
    // time reusing the same bound statement.
    public override fun call(): List<HistoryEntry> {
      val _cursor: Cursor = query(__db, _statement, false, null)
      try {
        return readEntries(_cursor)
      } finally {
        _cursor.close()
      }
    }

    // The statement is still needed for every re-run, so it is released only when this callable is
    // garbage-collected, not after each query.
    protected fun finalize() {
      _statement.release()
    }
  })

  /**
   * Shared by both count queries: runs once, reads the first column of the first row, then closes
   * the cursor and releases the statement.
   */
  private suspend fun queryCount(_statement: RoomSQLiteQuery): Int {
    val _cancellationSignal: CancellationSignal? = createCancellationSignal()
    return execute(__db, false, _cancellationSignal, object : Callable<Int> {
      public override fun call(): Int {
        val _cursor: Cursor = query(__db, _statement, false, null)
        try {
          val _result: Int
          // COUNT(*) without GROUP BY always returns one row; the 0 branch covers an empty cursor.
          if (_cursor.moveToFirst()) {
            val _tmp: Int
            _tmp = _cursor.getInt(0)
            _result = _tmp
          } else {
            _result = 0
          }
          return _result
        } finally {
          _cursor.close()
          _statement.release()
        }
      }
    })
  }

  /**
   * Column indexes are looked up by name once per cursor, so SELECT * works whatever the physical
   * column order. getColumnIndexOrThrow fails if the table lacks a column.
   */
  private fun readEntries(_cursor: Cursor): List<HistoryEntry> {
    val _cursorIndexOfId: Int = getColumnIndexOrThrow(_cursor, "id")
    val _cursorIndexOfTranscript: Int = getColumnIndexOrThrow(_cursor, "transcript")
    val _cursorIndexOfResponseText: Int = getColumnIndexOrThrow(_cursor, "responseText")
    val _cursorIndexOfAppPackage: Int = getColumnIndexOrThrow(_cursor, "appPackage")
    val _cursorIndexOfAppName: Int = getColumnIndexOrThrow(_cursor, "appName")
    val _cursorIndexOfTimestamp: Int = getColumnIndexOrThrow(_cursor, "timestamp")
    // The cursor's row count presizes the list, so adding rows never resizes it.
    val _result: MutableList<HistoryEntry> = ArrayList<HistoryEntry>(_cursor.getCount())
    while (_cursor.moveToNext()) {
      val _item: HistoryEntry
      val _tmpId: Long
      _tmpId = _cursor.getLong(_cursorIndexOfId)
      val _tmpTranscript: String
      // Strings are read without null checks, matching the non-null fields of HistoryEntry.
      _tmpTranscript = _cursor.getString(_cursorIndexOfTranscript)
      val _tmpResponseText: String
      _tmpResponseText = _cursor.getString(_cursorIndexOfResponseText)
      val _tmpAppPackage: String
      _tmpAppPackage = _cursor.getString(_cursorIndexOfAppPackage)
      val _tmpAppName: String
      _tmpAppName = _cursor.getString(_cursorIndexOfAppName)
      val _tmpTimestamp: Long
      _tmpTimestamp = _cursor.getLong(_cursorIndexOfTimestamp)
      // The arguments are positional and must follow the constructor order of HistoryEntry.
      _item = HistoryEntry(_tmpId,_tmpTranscript,_tmpResponseText,_tmpAppPackage,_tmpAppName,_tmpTimestamp)
      _result.add(_item)
    }
    return _result
  }

  public companion object {
    /**
     * Empty because every mapped field is a Long or a String, which SQLite stores directly.
     */
    @JvmStatic
    public fun getRequiredConverters(): List<Class<*>> = emptyList()
  }
}
