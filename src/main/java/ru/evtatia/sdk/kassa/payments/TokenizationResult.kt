package ru.evtatia.sdk.kassa.payments

import java.io.Serializable
import ru.evtatia.sdk.kassa.payments.checkoutParameters.PaymentMethodType

/** A checkout's answer: the one-time token of the payment method that the payer chose. */
data class TokenizationResult(
    val paymentToken: String,
    val paymentMethodType: PaymentMethodType,
) : Serializable
