/*
 * Checks that NetworkClient hands the pinner's hostname verifier to its OkHttp client only once
 * RemoteFlagsHolder's SSL flag is on, and how PinnedCertificateValidator and TrustAllPinner answer
 * host and pin checks.
 */
package spay.payment

import okhttp3.OkHttpClient
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The gateway client's pinning: off by default, the pinner's checks with the SSL flag on. */
@RunWith(RobolectricTestRunner::class)
class SslPinningTest {
    /**
     * Reports every flag as enabled.
     */
    private object On : HelperCreditCardFeatureHandlerApi {
        override fun isEnabled(flag: SdkFeatureFlag?) = true
        override fun setListener(listener: FeatureListener?) = Unit
    }

    @Test
    fun theSslFlagPutsThePinnersChecksOnTheClient() {
        val pinner = PinnedCertificateValidator()
        val flags = RemoteFlagsHolder()
        // With the default flags the client keeps a verifier other than the pinner's.
        assertNotSame(pinner.hostnameVerifier, NetworkClient(pinner, OkHttpClient.Builder(), flags).client.hostnameVerifier)

        flags.defaultFlags[PaymentMethodType2.SSL] = On
        assertSame(pinner.hostnameVerifier, NetworkClient(pinner, OkHttpClient.Builder(), flags).client.hostnameVerifier)
    }

    @Test
    fun withNoPinnedHostsThePinnerTrustsNoHostWhileTrustAllTrustsEvery() {
        assertFalse(PinnedCertificateValidator().isHostTrusted("gateway.test"))
        assertTrue(TrustAllPinner().isHostTrusted("gateway.test"))
        // Even TrustAllPinner fails a pin check with no certificates and no pins.
        assertFalse(TrustAllPinner().checkPins(emptyArray(), emptyList<String>()))
    }

    @Test
    fun trustAllPassesOnlyAPeerCertificateThatMatchesAPin() {
        // Any certificate from the default trust manager serves as the peer; first() throws if it
        // has none.
        val certificate = DefaultTrustManager().acceptedIssuers.first()
        assertFalse(TrustAllPinner().checkPins(arrayOf(certificate), emptyList<String>()))
        assertFalse(TrustAllPinner().checkPins(arrayOf(certificate), listOf("sha256/AAAA")))
        // Only the pin computed from the certificate itself passes.
        assertTrue(TrustAllPinner().checkPins(arrayOf(certificate), listOf(CertificatePins.pinOf(certificate))))
    }
}
