/*
 * Encrypts and decrypts strings with a per-alias symmetric key that is held only in wrapped form
 * and is saved as a database row. saveKey makes a random key, wraps it on the branch picked by
 * KeystoreSupport.isSupported() and stores it. migrateKey reads the row and decides whether it
 * opens through that branch, opens with a key derived from the context, or must be replaced. The
 * chosen wrapped bytes go into encryptedKey or fallbackKey. crypt and hashWithKey unwrap from
 * whichever is set on every call, and cipherGcm does the GCM work with the IV appended to the
 * output.
 */
package ru.fp.sdk.corext

import android.content.Context
import android.util.Base64
import javax.crypto.Cipher
import javax.crypto.spec.GCMParameterSpec
import javax.crypto.spec.SecretKeySpec
import kotlin.coroutines.cancellation.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.withContext

/**
 * repository is Lazy, so the key database is first touched in saveKey or migrateKey. provider must
 * be an AppContextProvider, because every method casts it.
 */
class EventCipher(
    val alias: String,
    val provider: ContextProvider,
    val repository: Lazy<KeyRepository>
) : Encryptor {

    /**
     * Holds the wrapped key bytes, never the raw key. crypt and hashWithKey check this first, so
     * while it is non-null fallbackKey is ignored; migrateKey or saveKey must finish before either
     * is used.
     */
    val encryptedKey = MutableStateFlow<ByteArray?>(null)
    /**
     * Holds row bytes that open with the context-derived key; they are read only when encryptedKey
     * is null.
     */
    val fallbackKey = MutableStateFlow<ByteArray?>(null)

    override suspend fun saveKey(context: Context) {
        val mainAlias = alias.genKeyAlias()
        val rawKey = randomKey()
        // Both branches get the flag true here to wrap the fresh key, and false elsewhere to
        // unwrap it, so reading must take the same branch as writing did.
        val encrypted = if (KeystoreSupport.isSupported()) {
            KeyStoreCipher.keystoreCrypt(mainAlias, keyStore, rawKey, true)
        } else {
            KeystoreCrypto.cipherWithKeyPair(context, mainAlias, keyStore, rawKey, true)
        }
        // This is set before the database work, so if createTables or the insert throws,
        // encryptedKey stays set while the exception reaches the caller.
        encryptedKey.value = encrypted

        val repo = repository.value
        repo.database.createTables()
        val database = repo.database
        // Only the insert moves to Dispatchers.IO; createTables runs on the caller's dispatcher.
        withContext(Dispatchers.IO) { database.insertKeyRow(encrypted) }
    }

    /**
     * Tries these steps in order: save a new key when there is no row, open the row through the
     * keystore branch, open it with the derived key, save a new key, and finally wrap a new key
     * with the derived key. The first step that succeeds returns, and only errors from the last
     * step leave this method.
     */
    override suspend fun migrateKey() {
        val database = repository.value.database
        val stored = withContext(Dispatchers.IO) { database.findKeyRow() }
        // The cast runs outside every try, so a ClassCastException goes straight to the caller.
        val context = (provider as AppContextProvider).context

        if (stored == null) {
            try {
                saveKey(context)
                return
            } catch (e: CancellationException) {
                throw e
            } catch (e: Throwable) {
                // ошибка сохранения не прерывает проверки ниже
            }
        }
        // If saveKey failed above, stored is still null when it reaches these checks.
        try {
            if (KeystoreSupport.isSupported()) {
                KeyStoreCipher.keystoreCrypt(alias.genKeyAlias(), keyStore, stored, false)
            } else {
                KeystoreCrypto.cipherWithKeyPair(context, alias.genKeyAlias(), keyStore, stored, false)
            }
            // The unwrapped result is thrown away, because the call only proves the row opens. The
            // wrapped bytes are kept, and crypt unwraps them again on each call.
            encryptedKey.value = stored
            return
        } catch (e: CancellationException) {
            throw e
        } catch (e: Throwable) {
            // This key is derived once and reused by both the unwrap check and the last-resort
            // wrap below.
            val derivedKey = context.deriveKey(alias)
            try {
                if (KeystoreSupport.isSupported()) {
                    KeyStoreCipher.transform(stored, derivedKey, false)
                } else {
                    KeystoreCrypto.cipherWithSecretKey(stored, derivedKey, false)
                }
                // encryptedKey is not cleared, so any value set earlier still takes priority in
                // crypt.
                fallbackKey.value = stored
                return
            } catch (fallbackError: CancellationException) {
                throw fallbackError
            } catch (fallbackError: Throwable) {
                try {
                    // On success encryptedKey holds the new key; the row that failed both unwraps
                    // is not removed here.
                    saveKey(context)
                    return
                } catch (saveError: CancellationException) {
                    throw saveError
                } catch (saveError: Throwable) {
                    // новый ключ шифруется производным ключом и сохраняется в БД
                    val rawKey = randomKey()
                    val wrapped = if (KeystoreSupport.isSupported()) {
                        KeyStoreCipher.transform(rawKey, derivedKey, true)
                    } else {
                        KeystoreCrypto.cipherWithSecretKey(rawKey, derivedKey, true)
                    }
                    val repo = repository.value
                    repo.database.createTables()
                    val keyDatabase = repo.database
                    withContext(Dispatchers.IO) { keyDatabase.insertKeyRow(wrapped) }
                    // Errors from this block are not caught and propagate out of migrateKey.
                    fallbackKey.value = wrapped
                }
            }
        }
    }

    /**
     * Expects the layout that encryptString produces: ciphertext with its tag, followed by a
     * 12-byte IV.
     */
    override fun decryptToString(value: ByteArray): String {
        val decrypted = crypt(value, false)
        return String(decrypted, Charsets.UTF_8)
    }

    override fun encryptString(value: String): ByteArray {
        return crypt(value.toByteArray(Charsets.UTF_8), true)
    }

    // При ошибке пишет лог и возвращает входные данные без изменений
    fun crypt(input: ByteArray, encrypt: Boolean): ByteArray {
        // Wrapping the work in Result moves logging and the fallback return after the try. Any
        // error from the cast, the unwrap, SecretKeySpec or cipherGcm lands there.
        val result = try {
            val context = (provider as AppContextProvider).context
            val stored = encryptedKey.value
            // Key choice is encryptedKey unwrapped on the matching branch, otherwise fallbackKey
            // unwrapped with the derived key. hashWithKey repeats this logic, so the two must
            // change together.
            val keyBytes = if (stored != null) {
                if (KeystoreSupport.isSupported()) {
                    KeyStoreCipher.keystoreCrypt(alias.genKeyAlias(), keyStore, stored, false)
                } else {
                    KeystoreCrypto.cipherWithKeyPair(context, alias.genKeyAlias(), keyStore, stored, false)
                }
            } else {
                val fallback = fallbackKey.value
                val derivedKey = context.deriveKey(alias)
                if (KeystoreSupport.isSupported()) {
                    KeyStoreCipher.transform(fallback, derivedKey, false)
                } else {
                    KeystoreCrypto.cipherWithSecretKey(fallback, derivedKey, false)
                }
            }
            // строка собирается из байтов с пропусками
            val algorithmBytes = byteArrayOf(65, 31, -53, -40, 69, 30, -66, 83, 114, 97)
            val algorithmSkips = listOf(3, 2, 2)
            val algorithmChars = ArrayList<Byte>()
            var index = 0
            var skip = 0
            while (index < 10) {
                algorithmChars.add(algorithmBytes[index])
                index++
                if (skip < algorithmSkips.size) {
                    index += algorithmSkips[skip]
                    skip++
                }
            }
            val algorithm = String(algorithmChars.toByteArray(), Charsets.UTF_8)
            // algorithm only names the key for SecretKeySpec; the cipher transformation is chosen
            // inside cipherGcm.
            val keySpec = SecretKeySpec(keyBytes, algorithm)
            Result.success(cipherGcm(input, keySpec, encrypt))
        } catch (e: CancellationException) {
            throw e
        } catch (e: Throwable) {
            Result.failure(e)
        }

        // On any failure the input comes back unchanged. encryptString then returns the plain
        // UTF-8 bytes and decryptToString returns the input read as UTF-8, so the return value
        // alone does not show whether the operation happened.
        val error = result.exceptionOrNull()
        if (error != null) {
            val tagBytes = byteArrayOf(
                75, -90, 24, -80, 101, -109, -23, 3, 121, 121, 77, 88, 82, -49, -104, 77, 101, -25, -71, 25,
                112, 103, 95, -90, 111, 9, -92, -110, 97, 115, 106, -58, -7, 105, -89, 6, 61, 116, 25, -8, -88, 111,
                -103, -38, 114, -112, 118, 121, 36, 49, -90
            )
            val tagSkips = listOf(3, 3, 3, 3, 3, 3, 4, 3, 3, 3, 2, 2, 3)
            val tagChars = ArrayList<Byte>()
            var tagIndex = 0
            var tagSkip = 0
            while (tagIndex < 51) {
                tagChars.add(tagBytes[tagIndex])
                tagIndex++
                if (tagSkip < tagSkips.size) {
                    tagIndex += tagSkips[tagSkip]
                    tagSkip++
                }
            }
            val tag = String(tagChars.toByteArray(), Charsets.UTF_8)

            val messageBytes = byteArrayOf(
                102, -60, -29, 97, 11, -112, 105, 122, 59, 108, 102, 7, -3, -34, 101, -128, 105, 100, 116,
                -84, -71, 32, -60, -20, 68, -108, 116, -74, 58, 110, 111, -101, -125, 103, 32, 121, 35, -59, 104,
                26, -26, -106, -88, 97, -38, -56, -7, 55, 110, -82, -64, 100, 75, -67, 110, 108, 97, -24, 101, 39,
                -11, -119, 34, 32, -111, 30, 100, 54, 24, -20, 97, 41, 85, -122, -127, 116, 32, 49, 97, -21, 48, 32,
                -52, 3, 119, -38, -50, 105, 88, 119, 126, 117, 116, -20, 95, -113, 104, 72, 120, 125, -35, 32, 126,
                103, 59, 107, 91, 14, -110, 101, -28, 61, -93, 121, -124, -63, -91, 58, 32, -58, 85, 102, 61, 7,
                114, 23, 30, 111, 89, -14, 109, 71, 113, -33, 65, 32, -103, -119, 99, 107, -92, -55, -58, -24, 101,
                -54, 93, 121, -10, -78, 127, 115, -94, 113, 116, -7, 24, 76, 85, 111, 36, -3, -3, 79, 114, 111, -50,
                101, 115, -61, 110, 73, 46, -116, 58, -103, -37, 32, 69, -62, 77, 111, 118, 101, 32, 116, 111, 32,
                99, 108, 101, 97, 114, 116, 101, 120, 116, 32, 102, 108, 111, 119
            )
            val messageSkips = listOf(
                2, 2, 2, 4, 2, 3, 4, 3, 3, 3, 4, 4, 2, 3, 2, 4, 2, 3, 4,
                2, 2, 2, 2, 4, 3, 4, 3, 3, 3, 4, 2, 2, 2, 2, 4, 3, 4, 2, 3, 2, 4, 4, 2, 4, 4, 2
            )
            val messageChars = ArrayList<Byte>()
            var messageIndex = 0
            var messageSkip = 0
            while (messageIndex < 202) {
                messageChars.add(messageBytes[messageIndex])
                messageIndex++
                if (messageSkip < messageSkips.size) {
                    messageIndex += messageSkips[messageSkip]
                    messageSkip++
                }
            }
            SdkLog.error(tag, String(messageChars.toByteArray(), Charsets.UTF_8), error, true)
            return input
        }
        // This cannot throw, because the failure case has already returned above.
        return result.getOrThrow()
    }

    // Хэш строки вместе с ключом, в Base64 без переносов
    fun hashWithKey(value: String): String {
        val context = (provider as AppContextProvider).context
        val stored = encryptedKey.value
        // Unlike crypt, nothing here is caught, so a failed cast or unwrap throws to the caller.
        val keyBytes = if (stored != null) {
            if (KeystoreSupport.isSupported()) {
                KeyStoreCipher.keystoreCrypt(alias.genKeyAlias(), keyStore, stored, false)
            } else {
                KeystoreCrypto.cipherWithKeyPair(context, alias.genKeyAlias(), keyStore, stored, false)
            }
        } else {
            val fallback = fallbackKey.value
            val derivedKey = context.deriveKey(alias)
            if (KeystoreSupport.isSupported()) {
                KeyStoreCipher.transform(fallback, derivedKey, false)
            } else {
                KeystoreCrypto.cipherWithSecretKey(fallback, derivedKey, false)
            }
        }
        // The hash input is the UTF-8 bytes of value followed by the raw key bytes, so the same
        // value hashes differently under another key.
        return Base64.encodeToString(Hashing.hash(value.toByteArray(Charsets.UTF_8) + keyBytes), Base64.NO_WRAP)
    }

    companion object {
        // Единый метод для шифрования/дешифрования в режиме GCM; IV (12 байт) хранится в конце данных
        @JvmStatic
        fun cipherGcm(input: ByteArray, keySpec: SecretKeySpec, encrypt: Boolean): ByteArray {
            // строка собирается из байтов с пропусками
            val transformationBytes = byteArrayOf(
                65, 38, -101, -86, 89, 69, 58, -79, 83, -116, -26, 68, -109, 47, 62, -84, -118, 71, -7, 13, 67,
                -5, -85, -127, -67, 77, -6, -88, -58, -113, 47, 37, 43, 78, 118, -16, -82, 111, -27, 91, 80, -11, 98,
                97, 61, 27, -30, -64, 100, 118, 73, 100, 121, 115, 105, -17, -72, 110, -43, 23, 12, 103, -101, -8, -66
            )
            val transformationSkips = listOf(4, 2, 4, 3, 2, 4, 4, 2, 3, 2, 2, 4, 2, 2, 2, 3, 3)
            val transformationChars = ArrayList<Byte>()
            var index = 0
            var skip = 0
            while (index < 65) {
                transformationChars.add(transformationBytes[index])
                index++
                if (skip < transformationSkips.size) {
                    index += transformationSkips[skip]
                    skip++
                }
            }
            // A new Cipher is created per call, so no state is kept between calls and concurrent
            // callers never share an instance.
            val cipher = Cipher.getInstance(String(transformationChars.toByteArray(), Charsets.UTF_8))

            return if (encrypt) {
                // Each encryption gets a fresh random 12-byte IV, because GCM must not reuse an IV
                // with the same key.
                val randomIv = ByteArray(12)
                RandomSource.random.nextBytes(randomIv)
                cipher.init(Cipher.ENCRYPT_MODE, keySpec, GCMParameterSpec(128, randomIv))
                val ciphertext = cipher.doFinal(input)
                // With a 128-bit tag, doFinal returns the ciphertext followed by a 16-byte tag,
                // and cipher.iv equals randomIv. For example, a 5-byte input gives 5 + 16 + 12 =
                // 33 bytes.
                ciphertext + cipher.iv
            } else {
                // An input shorter than 12 bytes makes ivStart negative, so copyOfRange throws. A
                // wrong key or altered bytes make doFinal fail tag checking, and crypt turns both
                // cases into returning the input.
                val ivStart = input.size - 12
                val (ciphertext, iv) = input.copyOfRange(0, ivStart) to input.copyOfRange(ivStart, input.size)
                cipher.init(Cipher.DECRYPT_MODE, keySpec, GCMParameterSpec(128, iv))
                cipher.doFinal(ciphertext)
            }
        }
    }
}
