package ru.fp.sdk.corext

import android.content.ContentValues
import android.database.sqlite.SQLiteDatabase

/** Where EventCipher keeps its wrapped key. */
class KeyRepository(val database: KeyDatabase)

/** A one-column table of wrapped keys; the newest row is the current key. */
class KeyDatabase(private val db: SQLiteDatabase) {
    fun createTables() {
        db.execSQL("CREATE TABLE IF NOT EXISTS cipher_keys (id INTEGER PRIMARY KEY AUTOINCREMENT, value BLOB NOT NULL)")
    }

    fun insertKeyRow(value: ByteArray) {
        db.insert("cipher_keys", null, ContentValues().apply { put("value", value) })
    }

    fun findKeyRow(): ByteArray? {
        createTables()
        return db.query("cipher_keys", arrayOf("value"), null, null, null, null, "id DESC", "1").use {
            if (it.moveToFirst()) it.getBlob(0) else null
        }
    }
}
