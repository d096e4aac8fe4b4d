package ru.fp.sdk.corext

import android.content.Context
import android.os.Build
import android.security.keystore.KeyGenParameterSpec
import android.security.keystore.KeyProperties
import java.security.KeyPairGenerator
import java.security.KeyStore
import java.security.MessageDigest
import java.security.SecureRandom
import javax.crypto.Cipher
import javax.crypto.SecretKey
import javax.crypto.spec.SecretKeySpec

/** The Android KeyStore, loaded on each use; throws where the device has none. */
val keyStore: KeyStore
    get() = KeyStore.getInstance("AndroidKeyStore").apply { load(null) }

/** The KeyStore alias the key pair for this name is kept under. */
fun String.genKeyAlias(): String = this

/** A new random 256-bit key. */
fun randomKey(): ByteArray = ByteArray(32).also { RandomSource.random.nextBytes(it) }

/** A key derived from the app and the alias, for when the KeyStore cannot hold the key. */
fun Context.deriveKey(alias: String): SecretKey =
    SecretKeySpec(Hashing.hash((packageName + alias).toByteArray(Charsets.UTF_8)), "AES")

object KeystoreSupport {
    /** KeyGenParameterSpec, and so KeyStoreCipher, needs API 23. */
    fun isSupported(): Boolean = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
}

/** KeystoreCrypto for API 23 and later: the key pair is made with KeyGenParameterSpec. */
object KeyStoreCipher {
    fun keystoreCrypt(alias: String, store: KeyStore, data: ByteArray?, encrypt: Boolean): ByteArray {
        if (encrypt) runCatching { store.deleteEntry(alias) }
        val entry = synchronized(KeyStoreLock.INSTANCE) {
            if (!store.containsAlias(alias)) {
                KeyPairGenerator.getInstance(KeyProperties.KEY_ALGORITHM_RSA, "AndroidKeyStore").apply {
                    initialize(
                        KeyGenParameterSpec.Builder(alias, KeyProperties.PURPOSE_ENCRYPT or KeyProperties.PURPOSE_DECRYPT)
                            .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_RSA_PKCS1)
                            .build()
                    )
                }.generateKeyPair()
            }
            store.getEntry(alias, null) as KeyStore.PrivateKeyEntry
        }
        val cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding")
        if (encrypt) {
            cipher.init(Cipher.ENCRYPT_MODE, entry.certificate.publicKey)
        } else {
            cipher.init(Cipher.DECRYPT_MODE, entry.privateKey)
        }
        return cipher.doFinal(data)
    }

    fun transform(data: ByteArray?, key: SecretKey, encrypt: Boolean): ByteArray =
        KeystoreCrypto.cipherWithSecretKey(data, key, encrypt)
}

object Hashing {
    fun hash(data: ByteArray): ByteArray = MessageDigest.getInstance("SHA-256").digest(data)
}

object RandomSource {
    val random = SecureRandom()
}
