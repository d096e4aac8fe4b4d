/*
 * Bundles the request bodies and the authorization string for an order screen; the card list body
 * is required, and the BNPL plan and Spasibo bonus bodies may be null.
 */
package spay.payment

import spay.sdk.domain.model.request.ListOfCardsRequestBody
import spay.sdk.domain.model.request.PaymentBnplPlanRequestBody
import spay.sdk.domain.model.request.SpasiboBonusesRequestBody

data class OrderScreenRequestParams(
	val listOfCardsRequestBody: ListOfCardsRequestBody,
	val paymentPlanBnplRequestBody: PaymentBnplPlanRequestBody?,
	val spasiboBonusesRequestBody: SpasiboBonusesRequestBody?,
	val authorization: String,
) {
	/**
	 * The printed class name differs from this class's name, so text searches in output must use
	 * the printed name.
	 */
	override fun toString(): String =
		"OrderScreenInteractorRequestParams(listOfCardsRequestBody=$listOfCardsRequestBody, " +
			"paymentPlanBnplRequestBody=$paymentPlanBnplRequestBody, " +
			"spasiboBonusesRequestBody=$spasiboBonusesRequestBody, authorization=$authorization)"
}
