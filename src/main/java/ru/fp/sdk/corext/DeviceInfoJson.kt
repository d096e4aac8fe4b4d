package ru.fp.sdk.corext

import javax.crypto.KeyGenerator
import javax.crypto.SecretKey
import org.json.JSONObject

/** JSON form of a stored signal record and the key its batches are encrypted with. */
object DeviceInfoJson {
    /** A 256-bit AES key made once per process. */
    val secretKey: Lazy<SecretKey> = lazy {
        KeyGenerator.getInstance("AES").apply { init(256) }.generateKey()
    }

    fun toJson(record: SignalRecord): JSONObject = JSONObject()
        .put("simId", record.simId)
        .put("level", record.level)
        .put("logLevel", record.logLevel.name)
        .put("payload", record.payload)
        .put("name", record.name)
        .put("timestamp", record.timestamp)
        .put("id", record.iccId)
}
