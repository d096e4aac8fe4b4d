package ru.fp.sdk.corext

/** Lower-case hex text of a digest. */
object HexUtils {
    @JvmStatic
    fun toHex(bytes: ByteArray): String = bytes.joinToString("") { "%02x".format(it) }
}
