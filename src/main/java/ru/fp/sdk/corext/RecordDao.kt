package ru.fp.sdk.corext

import android.database.sqlite.SQLiteDatabase

/**
 * Reads and writes signal records in SqlTable's table. Column A (its key) holds the record id,
 * B to E the texts (simId, level name, payload, name), F the record level and G the timestamp.
 */
class RecordDao(private val db: SQLiteDatabase) {
    /** Stores [record] and trims the table to its newest 100 rows (CacheTrimAction). */
    fun insert(record: SignalRecord) {
        CacheTrimAction(
            CachePolicy(
                record.iccId, record.simId, record.logLevel.name, record.payload, record.name,
                record.level, record.timestamp,
            )
        ).invoke(db)
    }

    fun countPending(): Int = SqlTable.countRows(db)

    /** The record at [index], oldest first, or null past the end. */
    fun get(index: Int): SignalRecord? = db.rawQuery(
        "SELECT " + listOf(
            SqlTable.columnA, SqlTable.columnB, SqlTable.columnC, SqlTable.columnD,
            SqlTable.columnE, SqlTable.columnF, SqlTable.columnG,
        ).joinToString(",") + " FROM " + SqlTable.tableName + " ORDER BY " + SqlTable.columnG + " LIMIT 1 OFFSET ?",
        arrayOf(index.toString()),
    ).use { cursor ->
        if (!cursor.moveToFirst()) return null
        SignalRecord(
            cursor.getString(1),
            cursor.getInt(5),
            LogLevel.valueOf(cursor.getString(2)),
            cursor.getString(3),
            cursor.getString(4),
            cursor.getLong(6),
            cursor.getString(0),
        )
    }

    /** Deletes the records with these ids. */
    fun delete(ids: List<String>) {
        val marks = ids.joinToString(",") { "?" }
        db.delete(SqlTable.tableName, "${SqlTable.columnA} IN ($marks)", ids.toTypedArray())
    }
}
