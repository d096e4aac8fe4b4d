/*
 * Runs a payment that the gateway answers with an acsUrl on the same local server, so the pay
 * screen hands over to TdsFragment's WebView, whose client the tests then drive by hand. One test
 * follows the bank's pages to the return link, one presses cancel, and one feeds a certificate
 * error with the PHONE_NUMBER_AUTH_SSL flag forced on. payScreenStatus waits until TdsFragment is
 * gone and reads the pay screen's status, so each test ends on the pay screen.
 */
package spay.payment

import android.net.Uri
import android.net.http.SslCertificate
import android.net.http.SslError
import android.os.Looper
import android.util.Base64
import android.view.View
import android.webkit.SslErrorHandler
import android.webkit.WebResourceRequest
import java.io.ByteArrayInputStream
import java.security.cert.CertificateFactory
import java.security.cert.X509Certificate
import mockwebserver3.MockResponse
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import spay.sdk.RedirectActivity

/** The bank's 3-D Secure page, from the merchant's pay call, against a local gateway that also serves the page. */
@RunWith(RobolectricTestRunner::class)
class TdsFragmentTest : SdkStartTest() {
    private lateinit var activity: RedirectActivity

    /**
     * singleOrNull gives null when the screen is absent, so the waits keep polling instead of
     * throwing.
     */
    private inline fun <reified T> screen() = activity.supportFragmentManager.fragments.filterIsInstance<T>().singleOrNull()

    private fun tdsBinding() = screen<TdsFragment>()?.viewBinding as? TdsBindingViewBinding

    /** Pays from the SDK's start; the gateway's pay reply names the bank's page on the local server. */
    private fun payUntilTheBanksPage(): TdsBindingViewBinding {
        activity = pay("{\"orderInfo\":{\"orderAmount\":{\"amount\":12550,\"currency\":\"RUB\"}}}")
        // Queued for payOnline, which follows sessionId and listCards; the acsUrl keeps its md=7
        // query.
        server.enqueue(MockResponse.Builder().code(200).body("{\"acsUrl\":\"${server.url("/acs?md=7")}\"}").build())
        waitFor { payBinding(activity).title.text.isNotEmpty() }
        payBinding(activity).button.performClick()
        // The shadow records the URL the WebView was asked to load; nothing is fetched, so the
        // wait is for that load request.
        waitFor { tdsBinding()?.let { shadowOf(it.spayTdsBindingWebView).lastLoadedUrl } != null }
        return tdsBinding()!!
    }

    private fun payScreenStatus(): String {
        waitFor { screen<SPayFragment>()?.viewBinding != null && screen<TdsFragment>() == null }
        return (screen<SPayFragment>()!!.viewBinding as SPayBinding).description.text.toString()
    }

    @Test
    fun aPaymentThatNeedsThreeDsOpensTheBanksPageAndItsReturnPays() {
        val binding = payUntilTheBanksPage()
        val webView = binding.spayTdsBindingWebView
        // The fragment adds returnDomain=checkout.example with & because the acsUrl already has a
        // query.
        assertEquals(server.url("/acs?md=7").toString() + "&returnDomain=checkout.example", shadowOf(webView).lastLoadedUrl)
        assertTrue(webView.settings.javaScriptEnabled)
        assertEquals(View.VISIBLE, binding.spayTdsBindingLoading.visibility)

        val client = shadowOf(webView).webViewClient
        // The test calls onPageFinished itself, which makes the WebView visible.
        client.onPageFinished(webView, shadowOf(webView).lastLoadedUrl)
        assertEquals(View.VISIBLE, webView.visibility)
        // false lets the bank's own pages load; a URL on the returnDomain host is taken over
        // (true) and ends the 3-D Secure step.
        assertEquals(false, client.shouldOverrideUrlLoading(webView, request("https://bank.test/acs/step2")))
        assertEquals(true, client.shouldOverrideUrlLoading(webView, request("https://checkout.example/return?orderId=o-1")))

        assertEquals("Paid", payScreenStatus())
    }

    @Test
    fun cancelGoesBackToThePayScreen() {
        val cancel = payUntilTheBanksPage().spayTdsBindingCancel
        // Read before the press, while the fragment is still attached.
        val metrics = screen<TdsFragment>()!!.syncJob.metricFacade.events
        cancel.performClick()

        assertEquals("Ready to pay", payScreenStatus())
        assertEquals(listOf(TouchEvent.LC_WEB_VIEW_APPEARED, TouchEvent.TOUCH_BACK), metrics.map { it.event }.take(2))
    }

    @Test
    fun aCertificateThatFailsTheCheckIsReportedAndThePaymentFails() {
        // Set before payUntilTheBanksPage so the WebView client built for the bank's page sees the
        // flag on.
        val flags = SPayComponentHolder.component!!.appContainer.featuresHandler.get().defaultFlags
        flags[PaymentMethodType2.PHONE_NUMBER_AUTH_SSL] = object : HelperCreditCardFeatureHandlerApi {
            override fun isEnabled(flag: SdkFeatureFlag?) = true
            override fun setListener(listener: FeatureListener?) = Unit
        }
        val webView = payUntilTheBanksPage().spayTdsBindingWebView
        val client = shadowOf(webView).webViewClient
        val cert = CertificateFactory.getInstance("X.509")
            .generateCertificate(ByteArrayInputStream(Base64.decode(BANK_CERT, Base64.DEFAULT))) as X509Certificate
        var cancelled = false
        // The client must refuse the page by calling cancel; cancelled records that call.
        val handler = object : SslErrorHandler() {
            override fun cancel() {
                cancelled = true
            }
        }

        client.onReceivedSslError(webView, handler, SslError(SslError.SSL_UNTRUSTED, SslCertificate(cert), "https://bank.test/"))

        assertTrue(cancelled)
        // analytics is private in TrustedCertWebViewClient, so reflection is used to reach its
        // events.
        val analytics = TrustedCertWebViewClient::class.java.getDeclaredField("analytics").apply { isAccessible = true }
        val report = (analytics.get(client) as MetricFacade).events.single()
        assertEquals(ViewEventName.WV_SSL_EXCEPTION, report.event)
        // The report names the certificate by the pin that CertificatePins.pinOf computes for it.
        assertTrue(report.params!!, report.params!!.contains("cert is not trusted: " + CertificatePins.pinOf(cert)))
        // A refused certificate closes the bank's page and leaves the payment failed on the pay
        // screen.
        assertEquals("Payment failed, try again", payScreenStatus())
    }

    private fun request(url: String) = object : WebResourceRequest {
        override fun getUrl() = Uri.parse(url)
        override fun isForMainFrame() = true
        override fun isRedirect() = false
        override fun hasGesture() = false
        override fun getMethod() = "GET"
        override fun getRequestHeaders() = emptyMap<String, String>()
    }

    private companion object {
        const val BANK_CERT = "MIIBQTCB6KADAgECAgkAkeulLyVKpmowCgYIKoZIzj0EAwIwFDESMBAGA1UEAxMJYmFuay50ZXN0MCAXDTI2MTIxOTE4MjQyOVoYDzIxMjYxMTI1MTgyNDI5WjAUMRIwEAYDVQQDEwliYW5rLnRlc3QwWTATBgcqhkjOPQIBBggqhkjOPQMBBwNCAAS2VHwrgV+eJjpY3r/J/Y2pUG52+0r0xnemG+kVAEuWE06+1+XO0qIpdYQo5ihEjRniAORvVoq5rXDZTVJje/g3oyEwHzAdBgNVHQ4EFgQUzlAiYsE92RvrkWcpnoAawTiXN6IwCgYIKoZIzj0EAwIDSAAwRQIga6Wl2KkDbCiTtOHktr0AjoFJCzbJJ+Fqv1Pa32O/qfQCIQCcbcvEPxMFJxifDaz54grdeBYljKK17XM1Oea7Te4GUQ=="
    }
}
