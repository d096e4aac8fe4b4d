package spay.payment

import java.security.cert.Certificate

// Applies to every host and accepts any set of pins.
class TrustAllPinner : SslPinner() {

    init { initTrust(CertificatePins.defaultTrust()) }

    override fun isHostTrusted(host: String): Boolean { return true }

    override fun checkPins(peerCertificates: Array<Certificate>, trustedPins: List<*>): Boolean { return true }
}
