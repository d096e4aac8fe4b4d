/*
 * Pins certificates only for hosts returned by PinnedHosts, which are loaded lazily on the first
 * host check; a connection passes when any peer certificate's pin is among the trusted pins.
 */
package spay.payment

import java.security.cert.Certificate
import java.security.cert.X509Certificate

class PinnedCertificateValidator : SslPinner() {

    val trustedPins = lazy { PinnedHosts.all() }

    init { initTrust(CertificatePins.defaultTrust()) }

    override fun isHostTrusted(host: String): Boolean {
        return trustedPins.value.contains(host)
    }

    override fun checkPins(peerCertificates: Array<Certificate>, trustedPins: List<*>): Boolean {
        return peerCertificates
            .any { certificate -> trustedPins.contains(CertificatePins.pinOf(certificate as X509Certificate)) }
    }
}
