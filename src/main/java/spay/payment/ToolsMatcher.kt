package spay.payment

import spay.sdk.domain.model.response.PaymentPlanBnplResponseBody
import spay.sdk.domain.model.response.listOfCards.ListOfCardsResponseBody

/**
 * Whether the buyer's cards can pay a BNPL plan: some card's balance covers its first payment.
 */
object ToolsMatcher {
    fun match(
        cards: List<ListOfCardsResponseBody.PaymentToolInfo.Tool>?,
        payments: List<PaymentPlanBnplResponseBody.Payment>?,
    ): Boolean {
        val first = payments?.firstOrNull() ?: return true
        return cards.orEmpty().any { (it.amountData?.amount ?: 0) >= first.amount }
    }
}
