/*
 * Hands SQLiteDatabase its cursors, with the integer a choosing how: 0 binds an SqlQuery's
 * arguments and then wraps the query in a plain SQLiteCursor, and any other value passes all four
 * arguments to a stored function that builds the cursor.
 */
package androidx.sqlite.db.framework

import android.database.Cursor
import android.database.sqlite.SQLiteCursor
import android.database.sqlite.SQLiteCursorDriver
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteQuery
import sqlite.SqlQuery

class a_2(
    @JvmField val b: Any,
    @JvmField val a: Int,
) : SQLiteDatabase.CursorFactory {
    override fun newCursor(
        db: SQLiteDatabase?,
        driver: SQLiteCursorDriver?,
        editTable: String?,
        query: SQLiteQuery?,
    ): Cursor =
        when (a) {
            0 -> {
                val block = b as SqlQuery
                // Binding happens before the cursor exists, so the first read already sees the
                // arguments; query!! throws if the framework passes null.
                block.bindTo(FrameworkSQLiteProgram(query!!))
                SQLiteCursor(driver, editTable, query)
            }
            else -> {
                @Suppress("UNCHECKED_CAST")
                val callback = b as (SQLiteDatabase?, SQLiteCursorDriver?, String?, SQLiteQuery?) -> Cursor
                callback(db, driver, editTable, query)
            }
        }
}
