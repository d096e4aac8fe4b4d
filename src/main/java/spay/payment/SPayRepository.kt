/*
 * Declares every gateway call the payment use cases make. Each suspend call returns a
 * ContentResponse: Success with the reply's model, or Failure with the mapped error. The call
 * never throws for a refused call. Bodies are the request models; authorization is passed
 * separately where the call needs it.
 */
package spay.payment

import spay.sdk.data.dto.response.PayOnlineResponseBodyDto
import spay.sdk.data.dto.response.PaymentOrderResponseBodyDto
import spay.sdk.domain.model.request.ConfirmBindingOtpRequestBody
import spay.sdk.domain.model.request.ListOfCardsRequestBody
import spay.sdk.domain.model.request.PayBindingRequestBody
import spay.sdk.domain.model.request.PayOnlineRequestBody
import spay.sdk.domain.model.request.PaymentBnplPlanRequestBody
import spay.sdk.domain.model.request.SessionIdRequestBody
import spay.sdk.domain.model.request.SpasiboBonusesRequestBody
import spay.sdk.domain.model.response.ContentResponse
import spay.sdk.domain.model.response.PaymentPlanBnplResponseBody
import spay.sdk.domain.model.response.SessionIdResponseBody
import spay.sdk.domain.model.response.listOfCards.ListOfCardsResponseBody
import spay.sdk.domain.model.response.spasibo.SpasiboBonusesResponseBody

/**
 * The payment repository, handed from the DI graph to the use cases: each gateway call as the
 * use cases see it, its data or the error that stopped it.
 */
interface SPayRepository {
    suspend fun getListOfCards(body: ListOfCardsRequestBody): ContentResponse<ListOfCardsResponseBody>
    /**
     * Takes the same request body as getListOfCards but asks for the payment accounts.
     */
    suspend fun getPaymentAccounts(body: ListOfCardsRequestBody): ContentResponse<ListOfCardsResponseBody>
    suspend fun getPaymentPlanBnpl(body: PaymentBnplPlanRequestBody): ContentResponse<PaymentPlanBnplResponseBody>
    suspend fun getSpasiboBonuses(body: SpasiboBonusesRequestBody): ContentResponse<SpasiboBonusesResponseBody>
    suspend fun createPaymentOrder(order: AuthorizedPaymentOrder): ContentResponse<PaymentOrderResponseBodyDto>
    suspend fun pay(body: PayOnlineRequestBody): ContentResponse<PayOnlineResponseBodyDto>
    /**
     * bindPay and payBinding both take a PayBindingRequestBody and carry no data on success, only
     * whether the call succeeded.
     */
    suspend fun bindPay(body: PayBindingRequestBody): ContentResponse<Unit>
    suspend fun payBinding(body: PayBindingRequestBody): ContentResponse<Unit>
    suspend fun createOtp(params: CreateOtpSdkUseCaseParams): ContentResponse<Unit>
    suspend fun confirmBindingOtp(body: ConfirmBindingOtpRequestBody): ContentResponse<Unit>
    /**
     * Unlike the other calls, the merchant's authorization is a separate argument beside the body.
     */
    suspend fun getSessionId(authorization: String, body: SessionIdRequestBody): ContentResponse<SessionIdResponseBody>
}
