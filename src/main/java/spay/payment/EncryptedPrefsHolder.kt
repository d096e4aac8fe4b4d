package spay.payment

import android.content.Context
import android.content.SharedPreferences
import androidx.security.crypto.EncryptedSharedPreferences
import androidx.security.crypto.MasterKey

/**
 * Owner of a SharedPreferences file whose keys and values are encrypted with a master key.
 */
interface EncryptedPrefsHolder {
    val name: String

    /**
     * Opens the encrypted file [name]; null when the master key or the file cannot be had.
     */
    fun createPrefs(context: Context, mode: Int, masterKey: () -> MasterKey): SharedPreferences? =
        runCatching {
            EncryptedSharedPreferences.create(
                context,
                name,
                masterKey(),
                EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV,
                EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM,
            )
        }.getOrNull()
}
