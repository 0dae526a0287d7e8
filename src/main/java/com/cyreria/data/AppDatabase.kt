/*
 * Declares the Room database that holds the history and vocabulary tables, and hands out one
 * shared instance. getInstance builds the database lazily on its first call while holding a lock.
 * Later callers read the volatile field without locking. A schema version change that has no
 * migration wipes and recreates the tables instead of failing to open.
 */
package com.cyreria.data

import android.content.Context
import android.util.Log
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.sqlite.db.SupportSQLiteDatabase
import com.cyreria.data.history.HistoryDao
import com.cyreria.data.history.HistoryEntry
import com.cyreria.data.vocabulary.VocabularyDao
import com.cyreria.data.vocabulary.VocabularyEntry

/**
 * Room database for CyreRia.
 *
 * Version: 3
 */
@Database(
    entities = [
        HistoryEntry::class,
        VocabularyEntry::class
    ],
    version = AppDatabase.DATABASE_VERSION,
    exportSchema = true
)
abstract class AppDatabase : RoomDatabase() {
    abstract fun historyDao(): HistoryDao
    abstract fun vocabularyDao(): VocabularyDao

    companion object {
        private const val DATABASE_NAME = "cyreria_db"
        /**
         * Raising this number without adding a Migration makes Room drop every table on the next
         * open, because of the destructive fallback set below.
         */
        private const val DATABASE_VERSION = 3
        private const val TAG = "AppDatabase"

        @Volatile
        private var INSTANCE: AppDatabase? = null

        fun getInstance(context: Context): AppDatabase {
            // The second null check inside synchronized stops two threads that both saw null from
            // each building a database.
            return INSTANCE ?: synchronized(this) {
                INSTANCE ?: buildDatabase(context).also { INSTANCE = it }
            }
        }

        private fun buildDatabase(context: Context): AppDatabase {
            return Room.databaseBuilder(
                context.applicationContext,
                AppDatabase::class.java,
                DATABASE_NAME
            )
                .fallbackToDestructiveMigration()
                .addCallback(object : RoomDatabase.Callback() {
                    override fun onCreate(db: SupportSQLiteDatabase) {
                        Log.i(TAG, "Database created: $DATABASE_NAME v$DATABASE_VERSION")
                    }

                    override fun onOpen(db: SupportSQLiteDatabase) {
                        Log.d(TAG, "Database opened: $DATABASE_NAME v${db.version}")
                    }
                })
                .build()
        }
    }
}
