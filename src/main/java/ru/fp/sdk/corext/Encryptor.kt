package ru.fp.sdk.corext

import android.content.Context

/** Encrypts the SDK's stored strings with a key it keeps (EventCipher). */
interface Encryptor {
    suspend fun saveKey(context: Context)

    suspend fun migrateKey()

    fun decryptToString(value: ByteArray): String

    fun encryptString(value: String): ByteArray
}
