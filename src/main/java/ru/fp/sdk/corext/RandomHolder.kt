package ru.fp.sdk.corext

import java.security.SecureRandom

/** The SDK's shared random source (payload IVs, tokens). */
object RandomHolder {
    @JvmField
    val random = SecureRandom()
}
