/*
 * Writes two header tokens to the context's encryptedDataStore, reads one back through
 * CardPreferenceFlow, checks the .pb file shows neither the value nor the key name in plain text,
 * then clears one key and sees the other remain. FakeAndroidKeyStore.install runs first, before
 * the store is used.
 */
package spay.payment

import android.content.Context
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.edit
import org.robolectric.RuntimeEnvironment
import java.io.File
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SecureTokenStoreTest {

    @Suppress("UNCHECKED_CAST")
    @Test
    fun headerTokensAreKeptEncryptedReadByKeyAndCleared() = runBlocking {
        FakeAndroidKeyStore.install()
        val context = RuntimeEnvironment.getApplication() as Context
        val store = context.encryptedDataStore

        store.edit {
            it[RequestHeaderKeys.refreshDataKey] = "refresh-4242"
            it[RequestHeaderKeys.idKey] = "id-77"
        }

        assertEquals("refresh-4242", CardPreferenceFlow(store.data, RequestHeaderKeys.refreshDataKey).first())
        val file = File(context.filesDir, "datastore/spay_secure_token_prefs.pb")
        // ISO_8859_1 maps each byte to one char, so any plaintext bytes in the file would show up
        // in this string.
        val onDisk = String(file.readBytes(), Charsets.ISO_8859_1)
        assertFalse(onDisk.contains("refresh-4242") || onDisk.contains("X-Sdk-Id-Key"))

        store.edit { ClearPreferencesLambda(RequestHeaderKeys.refreshDataKey as Preferences.Key<Any>)(it) }

        assertNull(BindingFlowAdapter(store.data, RequestHeaderKeys.refreshDataKey).first())
        assertEquals("id-77", CardPreferenceFlow(store.data, RequestHeaderKeys.idKey).first())
    }
}
