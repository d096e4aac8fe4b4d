/*
 * Acts as a database callback that inserts a row built from the cache policy into SqlTable and
 * then caps the table at about 100 rows.
 */
package ru.fp.sdk.corext

import android.database.sqlite.SQLiteDatabase

class CacheTrimAction(val cachePolicy: CachePolicy) : (SQLiteDatabase) -> Unit {
    override fun invoke(database: SQLiteDatabase) {
        val tableName = SqlTable.tableName
        SqlTable.insertRecord(database, cachePolicy)
        // Trims the rows beyond 100 after inserting
        val totalCount = SqlTable.countRows(database)
        if (totalCount > 100) {
            // With 103 rows, this passes 3 to deleteById.
            SqlTable.deleteById(database, totalCount - 100)
        }
    }
}
