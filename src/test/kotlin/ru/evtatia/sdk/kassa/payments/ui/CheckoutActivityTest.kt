/*
 * Opens checkout from a tokenize intent, taps the terms link and follows the started intent into
 * the additional info screen, checking that its OK button finishes it. Robolectric records
 * activities that checkout starts instead of launching them, so the test builds the second screen
 * itself from the recorded intent.
 */
package ru.evtatia.sdk.kassa.payments.ui

import org.robolectric.RuntimeEnvironment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import ru.evtatia.sdk.guiCompose.ComposeHost
import ru.evtatia.sdk.kassa.payments.Checkout
import ru.evtatia.sdk.kassa.payments.checkoutParameters.Amount
import ru.evtatia.sdk.kassa.payments.checkoutParameters.GooglePayParameters
import ru.evtatia.sdk.kassa.payments.checkoutParameters.PaymentMethodType
import ru.evtatia.sdk.kassa.payments.checkoutParameters.PaymentParameters
import ru.evtatia.sdk.kassa.payments.checkoutParameters.SavePaymentMethod
import ru.evtatia.sdk.kassa.payments.contract.additional_info.AdditionalInfoActivity
import java.math.BigDecimal
import java.util.Currency

@RunWith(RobolectricTestRunner::class)
class CheckoutActivityTest {
    @Test
    fun termsOfPaymentOpenTheAdditionalInfoScreenWhichClosesOnItsButton() {
        // Only SBP is enabled; the other positional arguments are left null or default.
        val parameters = PaymentParameters(Amount(BigDecimal.valueOf(99), Currency.getInstance("RUB")), "Gold pack",
            "Gold pack", "key", "shop", SavePaymentMethod.OFF, setOf(PaymentMethodType.SBP), null, null, null,
            GooglePayParameters(), null, null)
        val checkout = Robolectric.buildActivity(CheckoutActivity::class.java,
            Checkout.createTokenizeIntent(RuntimeEnvironment.getApplication(), parameters)).setup().get()
        ComposeHost.click(checkout.window.decorView, "Terms of payment")

        // nextStartedActivity hands back, and consumes, the intent the click passed to
        // startActivity.
        val terms = shadowOf(checkout).nextStartedActivity
        assertEquals(AdditionalInfoActivity::class.java.name, terms.component!!.className)
        val screen = Robolectric.buildActivity(AdditionalInfoActivity::class.java, terms).setup().get()
        ComposeHost.click(screen.window.decorView, "OK")
        // isFinishing turns true once finish() is called, so the button asked the screen to close.
        assertTrue(screen.isFinishing)
    }
}
