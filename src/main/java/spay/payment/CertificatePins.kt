package spay.payment

import android.util.Base64
import java.security.MessageDigest
import java.security.cert.X509Certificate

/** The pinners' base under the names the graph hands it on by. */
typealias SslInteractor = SslPinner

/**
 * The gateway's certificate pins. The first commit holds none, so the pinners start with an empty
 * list; a pin is "sha256/" and the Base64 SHA-256 of a certificate's public key.
 */
object CertificatePins {
    fun defaultTrust(): List<String> = emptyList()

    fun pinOf(certificate: X509Certificate): String =
        "sha256/" + Base64.encodeToString(MessageDigest.getInstance("SHA-256").digest(certificate.publicKey.encoded), Base64.NO_WRAP)
}

/** The hosts the SDK pins. The first commit names none. */
object PinnedHosts {
    fun all(): List<String> = emptyList()
}
