/*
 * Implements AppDatabase on Room's open-helper contract: it creates, drops and validates the
 * history and vocabulary tables, and builds each DAO on demand. When the file is opened,
 * RoomOpenHelper calls the delegate to create the tables, migrate or validate the schema. Then
 * onOpen stores the handle and starts the invalidation tracker before the registered callbacks
 * run. The identity hash written into room_master_table is the same string passed to
 * RoomOpenHelper, so the table definitions and that hash must change together. clearAllTables and
 * the DAOs work through the openHelper that createOpenHelper returns.
 */
package com.cyreria.data

import androidx.room.DatabaseConfiguration
import androidx.room.InvalidationTracker
import androidx.room.RoomDatabase
import androidx.room.RoomOpenHelper
import androidx.room.migration.AutoMigrationSpec
import androidx.room.migration.Migration
import androidx.room.util.dropFtsSyncTriggers
import androidx.room.util.TableInfo
import androidx.sqlite.db.SupportSQLiteDatabase
import androidx.sqlite.db.SupportSQLiteOpenHelper
import com.cyreria.data.history.HistoryDao
import com.cyreria.data.history.HistoryDao_AppDatabase_Impl
import com.cyreria.data.vocabulary.VocabularyDao
import com.cyreria.data.vocabulary.VocabularyDao_Impl

@Suppress("UNCHECKED_CAST", "DEPRECATION", "REDUNDANT_PROJECTION")
internal class AppDatabase_Impl : AppDatabase() {
  /**
   * The DAO is created on the first call to historyDao(). Kotlin's default lazy is synchronized,
   * so concurrent callers share one instance.
   */
  private val _historyDao: Lazy<HistoryDao> = lazy {
    HistoryDao_AppDatabase_Impl(this)
  }

  /**
   * Uses the same lazy pattern, giving one VocabularyDao_Impl per database object.
   */
  private val _vocabularyDao: Lazy<VocabularyDao> = lazy {
    VocabularyDao_Impl(this)
  }

  protected override fun createOpenHelper(config: DatabaseConfiguration): SupportSQLiteOpenHelper {
    // RoomOpenHelper wraps this delegate and receives the identity hash and a second hash after
    // it. On open it compares them with the hash stored in room_master_table.
    val _openCallback: SupportSQLiteOpenHelper.Callback = RoomOpenHelper(config, object :
        RoomOpenHelper.Delegate(3) {
      public override fun createAllTables(db: SupportSQLiteDatabase) {
        // AUTOINCREMENT on id means SQLite never reuses the id of a deleted row. Column names and
        // types here must match onValidateSchema exactly, or a fresh database fails validation.
        db.execSQL("CREATE TABLE IF NOT EXISTS `history` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `transcript` TEXT NOT NULL, `responseText` TEXT NOT NULL, `appPackage` TEXT NOT NULL, `appName` TEXT NOT NULL, `timestamp` INTEGER NOT NULL)")
        db.execSQL("CREATE INDEX IF NOT EXISTS `index_history_timestamp` ON `history` (`timestamp`)")
        db.execSQL("CREATE INDEX IF NOT EXISTS `index_history_appPackage` ON `history` (`appPackage`)")
        // display_as, last_used_at and note have no NOT NULL; they match the notNull=false entries
        // in onValidateSchema.
        db.execSQL("CREATE TABLE IF NOT EXISTS `vocabulary` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `term` TEXT NOT NULL, `display_as` TEXT, `category` TEXT NOT NULL, `usage_count` INTEGER NOT NULL, `last_used_at` INTEGER, `note` TEXT, `enabled` INTEGER NOT NULL, `created_at` INTEGER NOT NULL, `updated_at` INTEGER NOT NULL)")
        db.execSQL("CREATE INDEX IF NOT EXISTS `index_vocabulary_term` ON `vocabulary` (`term`)")
        db.execSQL("CREATE INDEX IF NOT EXISTS `index_vocabulary_category` ON `vocabulary` (`category`)")
        db.execSQL("CREATE INDEX IF NOT EXISTS `index_vocabulary_usage_count` ON `vocabulary` (`usage_count`)")
        // room_master_table keeps the identity hash, so a later open can tell whether the schema
        // on disk matches this class.
        db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)")
        // INSERT OR REPLACE keeps a single row even when createAllTables runs again after a
        // destructive rebuild.
        db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '08f18dffa5008ef16154133b9204c29d')")
      }

      // Runs on the destructive fallback. It drops both tables and tells each registered callback
      // through onDestructiveMigration; Room then calls createAllTables to rebuild them.
      public override fun dropAllTables(db: SupportSQLiteDatabase) {
        db.execSQL("DROP TABLE IF EXISTS `history`")
        db.execSQL("DROP TABLE IF EXISTS `vocabulary`")
        // mCallbacks is null when no callback was registered, hence the check; AppDatabase
        // registers one logging callback.
        val _callbacks: List<RoomDatabase.Callback>? = mCallbacks
        if (_callbacks != null) {
          for (_callback: RoomDatabase.Callback in _callbacks) {
            _callback.onDestructiveMigration(db)
          }
        }
      }

      // Runs only when the database file is first created, and forwards to callbacks such as the
      // logging onCreate in AppDatabase.
      public override fun onCreate(db: SupportSQLiteDatabase) {
        val _callbacks: List<RoomDatabase.Callback>? = mCallbacks
        if (_callbacks != null) {
          for (_callback: RoomDatabase.Callback in _callbacks) {
            _callback.onCreate(db)
          }
        }
      }

      public override fun onOpen(db: SupportSQLiteDatabase) {
        // mDatabase is set before internalInitInvalidationTracker, which sets up change tracking
        // on this connection, and before user callbacks run.
        mDatabase = db
        internalInitInvalidationTracker(db)
        val _callbacks: List<RoomDatabase.Callback>? = mCallbacks
        if (_callbacks != null) {
          for (_callback: RoomDatabase.Callback in _callbacks) {
            _callback.onOpen(db)
          }
        }
      }

      // Removes FTS sync triggers before migration steps run; nothing is restored afterwards, so
      // onPostMigrate stays empty.
      public override fun onPreMigrate(db: SupportSQLiteDatabase): Unit {
        dropFtsSyncTriggers(db)
      }

      public override fun onPostMigrate(db: SupportSQLiteDatabase): Unit {
      }

      // Reads each table's real shape with TableInfo.read and compares it with the expected shape.
      // The first mismatch returns false with an Expected/Found message, and Room then refuses to
      // open the database.
      public override fun onValidateSchema(db: SupportSQLiteDatabase):
          RoomOpenHelper.ValidationResult {
        // Column arguments are name, SQL type, notNull, primary-key position (1 for id, 0
        // otherwise), default value and origin.
        val _columnsHistory: HashMap<String, TableInfo.Column> = HashMap<String, TableInfo.Column>(6)
        _columnsHistory.put("id", TableInfo.Column("id", "INTEGER", true, 1, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsHistory.put("transcript", TableInfo.Column("transcript", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsHistory.put("responseText", TableInfo.Column("responseText", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsHistory.put("appPackage", TableInfo.Column("appPackage", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsHistory.put("appName", TableInfo.Column("appName", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsHistory.put("timestamp", TableInfo.Column("timestamp", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        // No foreign keys are declared, so the empty set must equal what TableInfo.read finds on
        // disk.
        val _foreignKeysHistory: HashSet<TableInfo.ForeignKey> = HashSet<TableInfo.ForeignKey>(0)
        val _indicesHistory: HashSet<TableInfo.Index> = HashSet<TableInfo.Index>(2)
        // Index arguments are name, unique=false, columns and sort orders. Each must match a
        // CREATE INDEX in createAllTables.
        _indicesHistory.add(TableInfo.Index("index_history_timestamp", false, listOf("timestamp"),
            listOf("ASC")))
        _indicesHistory.add(TableInfo.Index("index_history_appPackage", false,
            listOf("appPackage"), listOf("ASC")))
        val _infoHistory: TableInfo = TableInfo("history", _columnsHistory, _foreignKeysHistory,
            _indicesHistory)
        val _existingHistory: TableInfo = TableInfo.read(db, "history")
        // Equality covers name, columns, foreign keys and indices. For example, an on-disk history
        // table missing index_history_appPackage fails here.
        if (!_infoHistory.equals(_existingHistory)) {
          return RoomOpenHelper.ValidationResult(false, """
              |history(com.cyreria.data.history.HistoryEntry).
              | Expected:
              |""".trimMargin() + _infoHistory + """
              |
              | Found:
              |""".trimMargin() + _existingHistory)
        }
        // Vocabulary is checked only after history passes; the capacity 10 equals its column
        // count.
        val _columnsVocabulary: HashMap<String, TableInfo.Column> = HashMap<String, TableInfo.Column>(10)
        _columnsVocabulary.put("id", TableInfo.Column("id", "INTEGER", true, 1, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsVocabulary.put("term", TableInfo.Column("term", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        // notNull=false matches the column declared without NOT NULL in createAllTables.
        _columnsVocabulary.put("display_as", TableInfo.Column("display_as", "TEXT", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsVocabulary.put("category", TableInfo.Column("category", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsVocabulary.put("usage_count", TableInfo.Column("usage_count", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsVocabulary.put("last_used_at", TableInfo.Column("last_used_at", "INTEGER", false, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsVocabulary.put("note", TableInfo.Column("note", "TEXT", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsVocabulary.put("enabled", TableInfo.Column("enabled", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsVocabulary.put("created_at", TableInfo.Column("created_at", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsVocabulary.put("updated_at", TableInfo.Column("updated_at", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysVocabulary: HashSet<TableInfo.ForeignKey> = HashSet<TableInfo.ForeignKey>(0)
        val _indicesVocabulary: HashSet<TableInfo.Index> = HashSet<TableInfo.Index>(3)
        _indicesVocabulary.add(TableInfo.Index("index_vocabulary_term", false, listOf("term"),
            listOf("ASC")))
        _indicesVocabulary.add(TableInfo.Index("index_vocabulary_category", false,
            listOf("category"), listOf("ASC")))
        _indicesVocabulary.add(TableInfo.Index("index_vocabulary_usage_count", false,
            listOf("usage_count"), listOf("ASC")))
        val _infoVocabulary: TableInfo = TableInfo("vocabulary", _columnsVocabulary,
            _foreignKeysVocabulary, _indicesVocabulary)
        val _existingVocabulary: TableInfo = TableInfo.read(db, "vocabulary")
        if (!_infoVocabulary.equals(_existingVocabulary)) {
          return RoomOpenHelper.ValidationResult(false, """
              |vocabulary(com.cyreria.data.vocabulary.VocabularyEntry).
              | Expected:
              |""".trimMargin() + _infoVocabulary + """
              |
              | Found:
              |""".trimMargin() + _existingVocabulary)
        }
        // Both tables matched, so the database may open and no error message is given.
        return RoomOpenHelper.ValidationResult(true, null)
      }
    }, "08f18dffa5008ef16154133b9204c29d", "0f1e42a263299d99056fc78a06d809bc")
    // The helper takes the file name from the config and the callback built above, and the
    // configured factory creates it.
    val _sqliteConfig: SupportSQLiteOpenHelper.Configuration =
        SupportSQLiteOpenHelper.Configuration.builder(config.context).name(config.name).callback(_openCallback).build()
    val _helper: SupportSQLiteOpenHelper = config.sqliteOpenHelperFactory.create(_sqliteConfig)
    return _helper
  }

  protected override fun createInvalidationTracker(): InvalidationTracker {
    // There are no FTS shadow tables or views, so both maps are empty and only history and
    // vocabulary are observed for changes.
    val _shadowTablesMap: HashMap<String, String> = HashMap<String, String>(0)
    val _viewTables: HashMap<String, Set<String>> = HashMap<String, Set<String>>(0)
    return InvalidationTracker(this, _shadowTablesMap, _viewTables, "history", "vocabulary")
  }

  public override fun clearAllTables() {
    // Throws on the main thread unless main-thread queries were allowed, because the deletes,
    // checkpoint and VACUUM all run synchronously.
    super.assertNotMainThread()
    val _db: SupportSQLiteDatabase = super.openHelper.writableDatabase
    try {
      // Both deletes share one transaction, so either both tables are emptied or neither is.
      super.beginTransaction()
      _db.execSQL("DELETE FROM `history`")
      _db.execSQL("DELETE FROM `vocabulary`")
      super.setTransactionSuccessful()
    } finally {
      // endTransaction runs even if a delete throws; without setTransactionSuccessful the deletes
      // are rolled back.
      super.endTransaction()
      // A full WAL checkpoint writes logged changes into the main file before VACUUM compacts it.
      _db.query("PRAGMA wal_checkpoint(FULL)").close()
      // SQLite cannot VACUUM inside a transaction, so the step is skipped while an outer
      // transaction is still open.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM")
      }
    }
  }

  /**
   * Maps each DAO interface to the type converter classes its implementation needs, so Room can
   * check that they were supplied.
   */
  protected override fun getRequiredTypeConverters(): Map<Class<*>, List<Class<*>>> {
    val _typeConvertersMap: HashMap<Class<*>, List<Class<*>>> = HashMap<Class<*>, List<Class<*>>>()
    _typeConvertersMap.put(HistoryDao::class.java, HistoryDao_AppDatabase_Impl.getRequiredConverters())
    _typeConvertersMap.put(VocabularyDao::class.java, VocabularyDao_Impl.getRequiredConverters())
    return _typeConvertersMap
  }

  /**
   * The set is empty because there are no auto-migrations; version changes fall back to the
   * destructive rebuild set in AppDatabase.
   */
  public override fun getRequiredAutoMigrationSpecs(): Set<Class<out AutoMigrationSpec>> {
    val _autoMigrationSpecsSet: HashSet<Class<out AutoMigrationSpec>> =
        HashSet<Class<out AutoMigrationSpec>>()
    return _autoMigrationSpecsSet
  }

  /**
   * Returns an empty list, matching the empty spec set above.
   */
  public override fun getAutoMigrations(autoMigrationSpecs: Map<Class<out AutoMigrationSpec>,
      AutoMigrationSpec>): List<Migration> {
    val _autoMigrations: MutableList<Migration> = mutableListOf()
    return _autoMigrations
  }

  /**
   * Each accessor returns the same lazily created DAO on every call.
   */
  public override fun historyDao(): HistoryDao = _historyDao.value

  public override fun vocabularyDao(): VocabularyDao = _vocabularyDao.value
}
