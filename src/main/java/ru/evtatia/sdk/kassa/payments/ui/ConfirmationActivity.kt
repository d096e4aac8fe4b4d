package ru.evtatia.sdk.kassa.payments.ui

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import dagger.internal.InstanceFactory
import paymentservice.PaymentService
import ru.evtatia.sdk.kassa.payments.Checkout
import ru.evtatia.sdk.kassa.payments.checkoutParameters.TestParameters

/**
 * The bank's confirmation of a payment (fast payment system, SberPay): started by
 * [Checkout.createConfirmationIntent], it hands the confirmation URL to the payment service and
 * answers RESULT_OK when the bank confirmed it, else RESULT_CANCELED.
 */
class ConfirmationActivity : AppCompatActivity() {

    @JvmField
    var testParameters: TestParameters? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        ConfirmationActivity_MembersInjector.create(InstanceFactory.create(
            intent.getSerializableExtra(Checkout.EXTRA_TEST_PARAMETERS) as TestParameters? ?: TestParameters()
        )).injectMembers(this)
        super.onCreate(savedInstanceState)
        setOrientation()
        val confirmed = PaymentService.confirm(intent.getStringExtra(Checkout.EXTRA_CONFIRMATION_URL))
        setResult(if (confirmed) RESULT_OK else RESULT_CANCELED)
        finish()
    }
}
