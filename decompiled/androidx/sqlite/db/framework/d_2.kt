/*
 * Builds the platform SQLiteOpenHelper for a FrameworkSQLiteOpenHelper when called as a
 * no-argument function, passing on its context, callback and data-loss flag and applying its
 * write-ahead logging setting.
 */
package androidx.sqlite.db.framework

import java.io.File

/**
 * Creates an OpenHelper appropriate for running on the device
 */
class d_2(@JvmField val g: FrameworkSQLiteOpenHelper) :
    kotlin.jvm.functions.Function0<android.database.sqlite.SQLiteOpenHelper> {
    override fun invoke(): android.database.sqlite.SQLiteOpenHelper {
        // A null name keeps the database in memory, and with the no-backup flag off the name is
        // used as given; otherwise it becomes a path inside the context's no-backup files
        // directory.
        val helper =
            if (g.name == null || !g.useNoBackupDirectory) {
                FrameworkSQLiteOpenHelper.OpenHelper(
                    g.context,
                    g.name,
                    FrameworkSQLiteOpenHelper.DBRefHolder(null),
                    g.callback,
                    g.allowDataLoss
                )
            } else {
                FrameworkSQLiteOpenHelper.OpenHelper(
                    g.context,
                    File(g.context.noBackupFilesDir, g.name).absolutePath,
                    FrameworkSQLiteOpenHelper.DBRefHolder(null),
                    g.callback,
                    g.allowDataLoss
                )
            }

        helper.setWriteAheadLoggingEnabled(g.writeAheadLoggingEnabled)

        return helper
    }
}
