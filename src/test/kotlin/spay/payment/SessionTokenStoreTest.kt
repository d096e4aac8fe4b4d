/*
 * Checks SessionTokenStore.getAppToken against entries written straight into the session_store
 * EncryptedSharedPreferences: no entry and an unparsable entry both give null, while a JSON object
 * gives a token. A new store is made for each read.
 */
package spay.payment

import android.content.Context
import androidx.security.crypto.EncryptedSharedPreferences
import androidx.security.crypto.MasterKey
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RuntimeEnvironment

@RunWith(org.robolectric.RobolectricTestRunner::class)
class SessionTokenStoreTest {
    private val tokenKey = "63324a6c636c39705a46396863484266644739725a57343d"
    private lateinit var context: Context

    @Before
    fun setUp() {
        // Installed before any MasterKey is built, whether by storeRaw or by the store.
        FakeAndroidKeyStore.install()
        context = RuntimeEnvironment.getApplication()
    }

    private fun storeRaw(json: String) {
        val key = MasterKey.Builder(context).setKeyScheme(MasterKey.KeyScheme.AES256_GCM).build()
        EncryptedSharedPreferences.create(
            context, "session_store", key,
            EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV,
            EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM,
        ).edit().putString(tokenKey, json).commit()
    }

    @Test
    fun storedAppTokenIsReadAndUnreadableOneGivesNull() {
        assertNull(SessionTokenStore(context).getAppToken())

        storeRaw("{}")
        assertNotNull(SessionTokenStore(context).getAppToken())

        storeRaw("[not a token]")
        assertNull(SessionTokenStore(context).getAppToken())
    }
}
