/*
 * Checks the SqlTable schema and CacheTrimAction against an in-memory database. Inserting one row
 * at a time must leave at most the hundred newest rows, judged by the time column.
 */
package ru.fp.sdk.corext

import android.database.sqlite.SQLiteDatabase
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class EventTableTest {
    private lateinit var db: SQLiteDatabase

    @Before
    fun createTable() {
        db = SQLiteDatabase.create(null)
        db.execSQL(StringBuilder().also { SqlTable.appendCreateTableSql(it) }.toString())
    }

    @After
    fun close() = db.close()

    private fun row(time: Long) = CachePolicy("id$time", "session", "ERROR", "{}", "event", 3, time)

    @Test
    fun insertsCountsAndTrimsToTheNewestHundred() {
        // Times run from 1000 to 1102. Trimming to 100 rows removes the three oldest (1000, 1001,
        // 1002), so the smallest time left is 1003.
        repeat(103) { CacheTrimAction(row(1000L + it)).invoke(db) }

        assertEquals(100, SqlTable.countRows(db))
        db.rawQuery("SELECT MIN(${SqlTable.columnG}) FROM ${SqlTable.tableName}", null).use {
            it.moveToFirst()
            assertEquals(1003L, it.getLong(0))
        }
    }
}
