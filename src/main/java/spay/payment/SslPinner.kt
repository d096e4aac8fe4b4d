/*
 * Sets up TLS state for subclasses. initTrust builds an SSLContext around a DefaultTrustManager
 * and a hostname verifier bound to the given pin list, and stores them in lateinit fields.
 * Subclasses decide host trust and pin matching through isHostTrusted and checkPins. Reading any
 * field before initTrust runs throws UninitializedPropertyAccessException.
 */
package spay.payment

import java.security.KeyStore
import java.security.cert.Certificate
import javax.net.ssl.HostnameVerifier
import javax.net.ssl.SSLContext
import javax.net.ssl.TrustManager
import javax.net.ssl.X509TrustManager

abstract class SslPinner {
    lateinit var trustManager: X509TrustManager
    lateinit var trustManages: Array<TrustManager>
    lateinit var sslContext: SSLContext
    lateinit var hostnameVerifier: HostnameVerifier


    // Accepts a host only if it is trusted and its peer certificates match one of the pins
    fun createHostnameVerifier(trustedPins: List<*>): HostnameVerifier =
        HostnameVerifier { host, session ->
            if (!isHostTrusted(host)) {
                // An untrusted host is rejected without its certificates being read.
                false
            } else {
                // session.peerCertificates throws SSLPeerUnverifiedException if the peer's
                // identity was not verified.
                checkPins(session.peerCertificates, trustedPins)
            }
        }

    fun initTrust(sslPins: List<*>) {
        val type = KeyStore.getDefaultType()
        val keyStore = KeyStore.getInstance(type)
        keyStore.load(null, null)

        trustManages = arrayOf(DefaultTrustManager())

        // trustManager is the same object as the single array entry, typed as X509TrustManager.
        trustManager = trustManages[0] as X509TrustManager

        val sslContext = SSLContext.getInstance("TLS")
        // Null key managers and a null SecureRandom let the installed providers supply their
        // defaults.
        sslContext.init(null, trustManages, null)
        this.sslContext = sslContext

        // The verifier captures sslPins, and calling initTrust again replaces every field.
        hostnameVerifier = createHostnameVerifier(sslPins)
    }

    abstract fun isHostTrusted(host: String): Boolean

    abstract fun checkPins(
        peerCertificates: Array<Certificate>,
        trustedPins: List<*>
    ): Boolean
}
