package spay.payment

import android.app.Application
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import android.net.Uri
import android.os.Looper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import spay.sdk.RedirectActivity
import spay.sdk.SPaySdk
import spay.sdk.SPaySdkApp
import spay.sdk.api.PaymentResult
import spay.sdk.api.SPaySdkInitConfig
import spay.sdk.api.model.SPaymentRequest

/** The merchant's pay call: RedirectActivity leaves for the bank, the return link ends the payment. */
@RunWith(RobolectricTestRunner::class)
class SPaySdkPayTest {
    private val app: Application get() = RuntimeEnvironment.getApplication()
    private val results = mutableListOf<PaymentResult>()
    private val sdk = SPaySdk()

    @Before
    fun pay() {
        SPaySdkApp.getInstance().initialize(app, SPaySdkInitConfig {})
        sdk.pay(app, SPaymentRequest("Bearer merchant", "shop", "order-1") { results += it })
    }

    private fun startRedirect(): RedirectActivity {
        val started = shadowOf(app).nextStartedActivity
        assertEquals(RedirectActivity::class.java.name, started.component!!.className)
        val activity = Robolectric.buildActivity(RedirectActivity::class.java, started).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        return activity
    }

    private fun pressRedirectButton(activity: RedirectActivity) {
        activity.findViewById<android.view.View>(android.R.id.content).let { (it as android.view.ViewGroup).getChildAt(0).performClick() }
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun theRedirectButtonOpensTheAppThatHandlesTheInvoiceAndIsTracked() {
        val browserIntent = Intent(Intent.ACTION_VIEW, Uri.parse(""))
        val browser = ResolveInfo().apply { activityInfo = ActivityInfo().apply { packageName = "org.example.browser"; name = "Main" } }
        shadowOf(app.packageManager).addResolveInfoForIntent(browserIntent, browser)
        val activity = startRedirect()

        pressRedirectButton(activity)

        val opened = shadowOf(activity).nextStartedActivity
        assertEquals("org.example.browser", opened.`package`)
        assertEquals("order-1", activity.viewModel.findBrowserTarget(activity)!!.uri.getQueryParameter("bankInvoiceId"))
        val tracked = activity.viewModel.metricFacade.events.map { it.event to it.params }
        assertEquals(listOf(MetricEvent.LC_STATUS_REDIRECT_VIEW_APPEARED to null,
            MetricEvent.TOUCH_REDIRECT_BANK_BUTTON to "was actually redirect: true"), tracked)
        assertTrue(results.isEmpty())
    }

    @Test
    fun withNoAppForTheInvoiceNothingIsOpenedAndThePressIsTrackedAsNoRedirect() {
        val activity = startRedirect()

        pressRedirectButton(activity)

        assertNull(shadowOf(activity).nextStartedActivity)
        assertEquals("was actually redirect: false", activity.viewModel.metricFacade.events.last().params)
    }

    @Test
    fun theReturnLinkEndsThePaymentAndTheMerchantHearsTheResult() {
        startRedirect()
        val back = Intent(Intent.ACTION_VIEW, Uri.parse("spaysdk://payment"))
        val resolved = app.packageManager.resolveActivity(back, 0)!!
        assertEquals(RedirectActivity::class.java.name, resolved.activityInfo.name)

        val returned = Robolectric.buildActivity(RedirectActivity::class.java, back).setup().get()
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals(listOf<PaymentResult>(PaymentResult.Success("order-1")), results)
        assertTrue(returned.isFinishing)
        assertEquals(MetricEvent.MACPay, sdk.eventTracker!!.events.single().event)
    }
}
