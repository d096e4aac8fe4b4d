/*
 * Handles WebView SSL errors by certificate pinning when a remote feature flag enables it. The
 * failing certificate is pulled out by reflection and reduced to a pin, and the load proceeds only
 * if that pin is in the default pin list. Thrown exceptions, unmatched pins and matched pins are
 * each reported to analytics. Any rejection cancels the load and calls onValidationError. With the
 * flag off or absent, the platform's default handling applies.
 */
package spay.payment

import android.net.http.SslError
import android.webkit.SslErrorHandler
import android.webkit.WebView
import android.webkit.WebViewClient

import java.security.cert.X509Certificate

abstract class TrustedCertWebViewClient(
    private val onValidationError: () -> Unit
) : WebViewClient() {

    /**
     * Set only in init, so if SPayComponentHolder.component is null at construction, reading this
     * in onReceivedSslError throws UninitializedPropertyAccessException.
     */
    private lateinit var featuresHandler: @JvmSuppressWildcards RemoteFlagsHolder

    /**
     * Null when there was no component; every report then does nothing.
     */
    private var analytics: MetricFacade? = null
    /**
     * Loaded once, on the first pinning check.
     */
    private val trustedCertificates: List<String> by lazy {
        CertificatePins.defaultTrust()
    }

    init {
        SPayComponentHolder.component?.let { container ->
            analytics = container.appContainer.metricFacade()
            featuresHandler = container.appContainer.featuresHandler.get()
        }
    }

    private fun handleSslCertificate(
        view: WebView,
        handler: SslErrorHandler,
        e: SslError,
    ) {
        val cert = e.certificate
        var isCertTrusted = false
        try {
            // The platform certificate is only reachable through its hidden field
            val x509Certificate = cert.javaClass.getDeclaredField("mX509Certificate").apply { isAccessible = true }
            val x509CertificateInternal = x509Certificate.get(cert) as X509Certificate
            val fingerprint = CertificatePins.pinOf(x509CertificateInternal)
            isCertTrusted = trustedCertificates.contains(fingerprint)
            // A null page URL is reported as the text "null".
            reportCertResult(path = view.url.toString(), fingerprint = fingerprint, isCertTrusted)
        } catch (e: Exception) {
            SdkLogger.log("verify cert fail $e", tag = "WEB_VIEW")
            reportCertException(path = view.url.toString(), e = e)
            isCertTrusted = false
        }
        // Only a matched pin proceeds; the callback runs after cancel and only on rejection.
        if (isCertTrusted) {
            handler.proceed()
        } else {
            handler.cancel()
            onValidationError.invoke()
        }
    }



    private fun reportCertException(
        path: String,
        e: Exception?
    ) {
        // params is the map's toString, in the form {Path=<url>, Exception=verify cert exception
        // <e>}.
        analytics?.track(
            ViewEvent(
                event = ViewEventName.WV_SSL_EXCEPTION,
                viewState = ViewType.WEB_VIEW,
                eventType = ActionSource.SC,
                params = mapOf(
                    "Path" to path,
                    "Exception" to "verify cert exception $e"
                ).toString()
            )
        )
    }

    private fun reportCertResult(
        path: String,
        fingerprint: String,
        isCertTrusted: Boolean
    ) {
        // An unmatched pin uses the same WV_SSL_EXCEPTION event as a thrown exception and is told
        // apart only by the Exception text.
        val eventData = if (isCertTrusted) {
            ViewEventName.WV_CHECK_SERVER_TRUSTED to mapOf("Path" to path)
        } else {
            ViewEventName.WV_SSL_EXCEPTION to mapOf(
                "Path" to path,
                "Exception" to "cert is not trusted: $fingerprint"
            )
        }

        analytics?.track(
            ViewEvent(
                event = eventData.first,
                viewState = ViewType.WEB_VIEW,
                eventType = ActionSource.SC,
                params = eventData.second.toString()
            )
        )
    }

    override fun onReceivedSslError(view: WebView, handler: SslErrorHandler, error: SslError) {
        // Certificate pinning is only applied while the feature flag is on
        val isCertVerificationEnabled = (featuresHandler.defaultFlags[PaymentMethodType2.PHONE_NUMBER_AUTH_SSL] as? HelperCreditCardFeatureHandlerApi)?.isEnabled(null) == true
        // A missing flag, a flag of another type, or isEnabled returning false all leave pinning
        // off.
        when (isCertVerificationEnabled) {
            true -> handleSslCertificate(view, handler, error)
            false -> super.onReceivedSslError(view, handler, error)
        }
    }

}
