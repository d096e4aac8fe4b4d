package ru.fp.sdk.corext

import android.database.sqlite.SQLiteDatabase
import org.robolectric.RuntimeEnvironment
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class EventCipherTest {
    @Test
    fun encryptsAndDecryptsWithTheKeyItStores() = runBlocking {
        val keys = KeyDatabase(SQLiteDatabase.create(null))
        val cipher = EventCipher("events", AppContextSource(RuntimeEnvironment.getApplication()), lazyOf(KeyRepository(keys)))

        // Robolectric has no AndroidKeyStore, so the key ends up wrapped with the derived key.
        cipher.migrateKey()
        val sealed = cipher.encryptString("signal payload")

        assertNotNull(keys.findKeyRow())
        assertFalse(sealed.contentEquals("signal payload".toByteArray()))
        assertEquals("signal payload", cipher.decryptToString(sealed))
    }
}
