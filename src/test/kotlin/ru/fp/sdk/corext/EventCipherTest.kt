/*
 * Checks EventCipher over an in-memory SQLite key table. After migrateKey a key row exists, and
 * encrypted bytes differ from the plaintext yet decrypt back to it. When no key was set up,
 * encryptString is expected to return the input bytes unchanged.
 */
package ru.fp.sdk.corext

import android.database.sqlite.SQLiteDatabase
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class EventCipherTest {
    /**
     * create(null) gives an in-memory database. JUnit builds a new instance for each test, so each
     * test starts with no key row, and the database is closed after each test.
     */
    private val db = SQLiteDatabase.create(null)
    private val keys = KeyDatabase(db)
    private val cipher = EventCipher("events", AppContextSource(RuntimeEnvironment.getApplication()), lazyOf(KeyRepository(keys)))

    @After
    fun close() = db.close()

    @Test
    fun encryptsAndDecryptsWithTheKeyItStores() = runBlocking {
        // Robolectric has no AndroidKeyStore, so the key ends up wrapped with the derived key.
        cipher.migrateKey()
        val sealed = cipher.encryptString("signal payload")

        assertNotNull(keys.findKeyRow())
        assertFalse(sealed.contentEquals("signal payload".toByteArray()))
        assertEquals("signal payload", cipher.decryptToString(sealed))
    }

    @Test
    fun handsTheInputBackWhenNoKeyWasSetUp() {
        assertTrue(cipher.encryptString("signal payload").contentEquals("signal payload".toByteArray()))
    }
}
