/*
 * Builds the order amount texts. With bonuses set and a non-zero order amount in the response, the
 * shown amount is cut by the bonuses and the full amount is kept as the undiscounted figure.
 * Otherwise only the full amount is shown.
 */
package spay.payment

import spay.sdk.domain.model.response.listOfCards.ListOfCardsResponseBody

internal class OrderAmountMapper (
    private val amount: Long,
    private val body: ListOfCardsResponseBody,
    private val settings: BonusesSettings,
) {
    fun map(): OrderAmountState {
        val orderAmount = body.orderInfo.orderAmount?.let { x8.a_2.f(it.amount) }
        // A missing orderAmount counts as zero, which skips the discount.
        val isZeroAmount = (orderAmount ?: 0L) == 0L

        val currency = body.orderInfo.orderAmount?.currency.orEmpty()
        val bonuses = settings.bonuses

        return if (bonuses != null && isZeroAmount.not()) {
            // Floored at zero: amount 500 with bonuses 800 gives 0, not -300.
            val sumWithBonusesDiscount =
                (amount - bonuses).coerceAtLeast(0)
            OrderAmountState(
                orderAmount = AmountFormatter.format(
                    sumWithBonusesDiscount,
                    currency
                ),
                orderAmountWithoutDiscount = AmountFormatter.format(
                    amount,
                    currency
                )
            )
        } else {
            OrderAmountState(
                AmountFormatter.format(amount, currency),
                null
            )
        }
    }
}
