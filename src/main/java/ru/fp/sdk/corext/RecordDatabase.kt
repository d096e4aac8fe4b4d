/*
 * Opens the signal-record SQLite file at schema version 2: a new file gets SqlTable's create
 * statement, and an older one goes to DatabaseMigration.
 */
package ru.fp.sdk.corext

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper

/** The SQLite file of the signal records: SqlTable's table, upgraded by DatabaseMigration. */
class RecordDatabase(context: Context) : SQLiteOpenHelper(context, NAME, null, 2) {
    /**
     * Built on first read, which opens the file and so runs onCreate or onUpgrade before the DAO
     * gets it.
     */
    val dao: Lazy<RecordDao> = lazy { RecordDao(writableDatabase) }

    override fun onCreate(db: SQLiteDatabase) {
        val sql = StringBuilder()
        SqlTable.appendCreateTableSql(sql)
        db.execSQL(sql.toString())
    }

    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
        DatabaseMigration.migrate(db, oldVersion, newVersion)
    }

    companion object {
        const val NAME = "fp_signals.db"
    }
}
