package spay.payment

import java.security.cert.Certificate
import java.security.cert.X509Certificate

// Applies to every host: each one passes only if a peer certificate matches one of the pins.
class TrustAllPinner : SslPinner() {

    init { initTrust(CertificatePins.defaultTrust()) }

    override fun isHostTrusted(host: String): Boolean { return true }

    override fun checkPins(peerCertificates: Array<Certificate>, trustedPins: List<*>): Boolean {
        return peerCertificates.any { certificate -> trustedPins.contains(CertificatePins.pinOf(certificate as X509Certificate)) }
    }
}
