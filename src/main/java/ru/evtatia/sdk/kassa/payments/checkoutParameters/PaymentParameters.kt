package ru.evtatia.sdk.kassa.payments.checkoutParameters

import java.io.Serializable
import java.math.BigDecimal
import java.util.Currency

/** A sum of money in one currency. */
data class Amount(val value: BigDecimal, val currency: Currency) : Serializable

/** The ways of paying that a checkout can offer. */
enum class PaymentMethodType { BANK_CARD, SBP, SBERBANK }

/** Whether the payment method is kept for later payments. */
enum class SavePaymentMethod { OFF }

/** Wallet-pay settings; the checkout offers no wallet pay. */
class GooglePayParameters : Serializable

/**
 * Debug settings of a checkout: [showLogs] logs its steps, [testEnvironment] marks a payment made
 * with the shop's test ids.
 */
data class TestParameters @JvmOverloads constructor(
    val showLogs: Boolean = false,
    val testEnvironment: Boolean = false,
) : Serializable

/**
 * What a checkout asks the payer for: the [amount] and what it pays for ([title], [subtitle]), the
 * shop ([clientApplicationKey], [shopId]), the ways of paying offered ([paymentMethodTypes]), where
 * the bank's confirmation returns to ([customReturnUrl]) and the customer that the shop knows
 * ([customerId]).
 */
data class PaymentParameters(
    val amount: Amount,
    val title: String,
    val subtitle: String,
    val clientApplicationKey: String,
    val shopId: String,
    val savePaymentMethod: SavePaymentMethod,
    val paymentMethodTypes: Set<PaymentMethodType>,
    val gatewayId: String?,
    val customReturnUrl: String?,
    val userPhoneNumber: String?,
    val googlePayParameters: GooglePayParameters,
    val authCenterClientId: String?,
    val customerId: String?,
) : Serializable
