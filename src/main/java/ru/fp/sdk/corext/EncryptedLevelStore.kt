package ru.fp.sdk.corext

import android.content.SharedPreferences
import android.util.Base64
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

/**
 * The SecureKeyStore the SDK creates: the level is kept in PrefsReader's preferences, encrypted by
 * [cipher] with its key wrapped by the platform key store where there is one (else by a key derived
 * from the app, as KeystoreCrypto falls back).
 */
class EncryptedLevelStore(private val reader: PrefsReader, private val cipher: EventCipher) : SecureKeyStore {
    private val keyLock = Mutex()
    private var keyReady = false

    /** Sets up the cipher's key on first use. */
    private suspend fun cipher(): EventCipher = keyLock.withLock {
        if (!keyReady) {
            cipher.migrateKey()
            keyReady = true
        }
        cipher
    }

    override suspend fun loadLevel(): String? {
        val stored = PrefsReader.readPref(reader, KEY) ?: return null
        return cipher().decryptToString(Base64.decode(stored, Base64.NO_WRAP))
    }

    override suspend fun saveLevel(level: String) {
        val sealed = Base64.encodeToString(cipher().encryptString(level), Base64.NO_WRAP)
        (reader.prefs.value as SharedPreferences).edit().putString(KEY, sealed).apply()
    }

    companion object {
        const val KEY = "ru.fp.sdk.log_level"
    }
}
