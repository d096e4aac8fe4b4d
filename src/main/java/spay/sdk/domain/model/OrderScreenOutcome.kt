package spay.sdk.domain.model

import spay.payment.BnplOutcome
import spay.payment.NoInternetState
import spay.payment.PendingState

/**
 * One step of the order screen's load: the cards' outcome with the BNPL plan's and the bonuses'
 * outcomes that were combined with it.
 */
data class OrderScreenOutcome(
    val listCardsOutcome: BnplOutcome,
    val bnplOutcome: BnplOutcome? = null,
    val spasiboOutcome: BnplOutcome? = null,
) {
    val isLoading: Boolean get() = listCardsOutcome is PendingState
    val isNetworkError: Boolean get() = listCardsOutcome is NoInternetState
}
