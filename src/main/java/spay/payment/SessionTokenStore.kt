/*
 * Reads the stored app token from encrypted shared preferences and parses it from JSON with Gson,
 * guarding the read with a read-write lock.
 */
package spay.payment

import android.content.Context
import android.content.SharedPreferences
import android.util.Log

import androidx.security.crypto.MasterKey

import java.util.concurrent.locks.ReentrantReadWriteLock

import kotlin.concurrent.read

import spay.seamlessAuth.core.data.model.entity.AppTokenEntity

class SessionTokenStore(
    private val context: Context
) : EncryptedPrefsHolder {
    override val name = "session_store"

    /**
     * Key creation is wrapped in runCatching, so a failure is kept in the Result and only rethrown
     * by getOrThrow inside the lambda passed to createPrefs.
     */
    private val masterKey = runCatching {
        MasterKey.Builder(context)
            .setKeyScheme(MasterKey.KeyScheme.AES256_GCM)
            .build()
    }

    /**
     * When prefs is null, getAppToken returns null.
     */
    private val prefs: SharedPreferences? = createPrefs(context, 0) { masterKey.getOrThrow() }

    private val lock = lazy { ReentrantReadWriteLock() }

    fun getAppToken(): AppTokenEntity? {
        // Only the read from the preferences is guarded; parsing happens outside the lock.
        val json = lock.value.read {
            prefs?.getString(EncodedStrings.decode("63324a6c636c39705a46396863484266644739725a57343d"), null)
        } ?: return null
        val result = runCatching {
            GsonProvider.gson.fromJson(json, AppTokenEntity::class.java)
        }
        val entity = result.getOrNull()
        // A thrown parse error and a null result are both logged and returned as null, which
        // callers cannot tell apart from a missing token.
        if (result.isFailure || entity == null) {
            Log.w("PARSER", "Gson couldn't deserialize ${AppTokenEntity::class.java} \nCause: ${result.exceptionOrNull()}")
        }
        return entity
    }

}
