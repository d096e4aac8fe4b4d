/*
 * Builds the intents that start the SDK's two screens and reads the tokenize screen's answer. The
 * inputs travel as intent extras under the keys below. createTokenizeIntent starts
 * CheckoutActivity, createConfirmationIntent starts ConfirmationActivity, and
 * createTokenizationResult reads the result extra from the returned data intent.
 */
package ru.evtatia.sdk.kassa.payments

import android.content.Context
import android.content.Intent
import ru.evtatia.sdk.kassa.payments.checkoutParameters.PaymentMethodType
import ru.evtatia.sdk.kassa.payments.checkoutParameters.PaymentParameters
import ru.evtatia.sdk.kassa.payments.checkoutParameters.TestParameters
import ru.evtatia.sdk.kassa.payments.ui.CheckoutActivity
import ru.evtatia.sdk.kassa.payments.ui.ConfirmationActivity
import ru.evtatia.sdk.kassa.payments.ui.color.ColorScheme

/**
 * Entry of the kassa SDK. The tokenize screen answers RESULT_OK with a [TokenizationResult], read by
 * [createTokenizationResult], or RESULT_CANCELED; the confirmation screen answers RESULT_OK once
 * the bank confirmed the payment, else RESULT_CANCELED.
 */
object Checkout {
    /**
     * This is the only public key. The others are internal, so code outside this module can't name
     * them.
     */
    const val EXTRA_TOKENIZATION_RESULT = "ru.evtatia.sdk.kassa.payments.extra.TOKENIZATION_RESULT"
    /**
     * This key holds the PaymentParameters that createTokenizeIntent puts in.
     */
    internal const val EXTRA_PAYMENT_PARAMETERS = "ru.evtatia.sdk.kassa.payments.extra.PAYMENT_PARAMETERS"
    internal const val EXTRA_TEST_PARAMETERS = "ru.evtatia.sdk.kassa.payments.extra.TEST_PARAMETERS"
    internal const val EXTRA_CONFIRMATION_URL = "ru.evtatia.sdk.kassa.payments.extra.CONFIRMATION_URL"
    internal const val EXTRA_PAYMENT_METHOD_TYPE = "ru.evtatia.sdk.kassa.payments.extra.PAYMENT_METHOD_TYPE"
    internal const val EXTRA_CLIENT_APPLICATION_KEY = "ru.evtatia.sdk.kassa.payments.extra.CLIENT_APPLICATION_KEY"
    internal const val EXTRA_SHOP_ID = "ru.evtatia.sdk.kassa.payments.extra.SHOP_ID"
    internal const val EXTRA_COLOR_SCHEME = "ru.evtatia.sdk.kassa.payments.extra.COLOR_SCHEME"

    @JvmStatic
    @JvmOverloads
    fun createTokenizeIntent(
        context: Context,
        paymentParameters: PaymentParameters,
        testParameters: TestParameters = TestParameters(),
    ): Intent = Intent(context, CheckoutActivity::class.java)
        .putExtra(EXTRA_PAYMENT_PARAMETERS, paymentParameters)
        .putExtra(EXTRA_TEST_PARAMETERS, testParameters)

    /**
     * Every argument is required here. The testParameters extra uses the same key as in the
     * tokenize intent.
     */
    @JvmStatic
    fun createConfirmationIntent(
        context: Context,
        confirmationUrl: String,
        paymentMethodType: PaymentMethodType,
        clientApplicationKey: String,
        shopId: String,
        colorScheme: ColorScheme,
        testParameters: TestParameters,
    ): Intent = Intent(context, ConfirmationActivity::class.java)
        .putExtra(EXTRA_CONFIRMATION_URL, confirmationUrl)
        .putExtra(EXTRA_PAYMENT_METHOD_TYPE, paymentMethodType)
        .putExtra(EXTRA_CLIENT_APPLICATION_KEY, clientApplicationKey)
        .putExtra(EXTRA_SHOP_ID, shopId)
        .putExtra(EXTRA_COLOR_SCHEME, colorScheme)
        .putExtra(EXTRA_TEST_PARAMETERS, testParameters)

    /** Throws IllegalArgumentException when [data] holds no result. */
    @JvmStatic
    fun createTokenizationResult(data: Intent): TokenizationResult =
        requireNotNull(data.getSerializableExtra(EXTRA_TOKENIZATION_RESULT) as TokenizationResult?)
}
