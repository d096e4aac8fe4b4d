package spay.payment

import spay.sdk.domain.model.response.listOfCards.ListOfCardsResponseBody

/**
 * By default no card is selected and there is no error.
 */
data class Outcome(
    val state: BnplOutcome,
    val selectedCard: ListOfCardsResponseBody.PaymentToolInfo.Tool? = null,
    val isError: Boolean = false,
) {
    /** No card can pay the order: the card list's promo banners offer one (PaymentScreenFragment). */
    data class HelpersState(val response: ListOfCardsResponseBody.PromoInfo) : BnplOutcome()
}
