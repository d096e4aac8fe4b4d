package ru.fp.sdk.corext

import java.security.SecureRandom

/** Creates the SecureRandom that PinnedConnectionHandler's SSL contexts share. */
object SecureRandomProvider : () -> SecureRandom {
    override fun invoke(): SecureRandom = SecureRandom()
}
