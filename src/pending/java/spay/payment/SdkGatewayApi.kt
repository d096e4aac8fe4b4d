package spay.payment

import retrofit2.Response

import spay.sdk.data.dto.response.PartsPaymentPlanBnplResponseBodyDto
import spay.sdk.data.dto.response.PaymentOrderResponseBodyDto
import spay.sdk.data.dto.response.PaymentPlanBnplResponseBodyDto
import spay.sdk.data.dto.response.PaymentTokenResponseBodyDto
import spay.sdk.data.dto.response.SdkAuthResponseBodyDto
import spay.sdk.data.dto.response.SessionIdResponseBodyDto
import spay.sdk.data.dto.response.binding.BindingSessionResponseBodyDto
import spay.sdk.data.dto.response.binding.BindingV3SessionResponseBodyDto
import spay.sdk.data.dto.response.binding.CreateBindingOtpResponseBodyDto
import spay.sdk.data.dto.response.binding.PayBindingResponseBodyDto
import spay.sdk.data.dto.response.listOfCards.ListOfCardsResponseBodyDto
import spay.sdk.data.dto.response.otp.ConfirmOtpResponseBodyDto
import spay.sdk.data.dto.response.otp.CreateOtpSdkResponseBodyDto
import spay.sdk.data.dto.response.spasibo.SpasiboBonusesResponseBodyDto
import spay.sdk.domain.model.request.BindingSessionIdRequestBody
import spay.sdk.domain.model.request.BindingV3SessionIdRequestBody
import spay.sdk.domain.model.request.ConfirmBindingOtpRequestBody
import spay.sdk.domain.model.request.ConfirmOtpRequestBody
import spay.sdk.domain.model.request.CreateBindingOtpRequestBody
import spay.sdk.domain.model.request.CreateOtpSdkRequestBody
import spay.sdk.domain.model.request.ListOfCardsRequestBody
import spay.sdk.domain.model.request.PayBindingRequestBody
import spay.sdk.domain.model.request.PayOnlineRequestBody
import spay.sdk.domain.model.request.PaymentBnplPlanRequestBody
import spay.sdk.domain.model.request.PaymentOrderRequestBody
import spay.sdk.domain.model.request.PaymentTokenRequestBody
import spay.sdk.domain.model.request.SdkAuthRequestBody
import spay.sdk.domain.model.request.SessionIdRequestBody
import spay.sdk.domain.model.request.SpasiboBonusesRequestBody

import x9.a_2
import x9.f_2
import x9.o_2
import x9.s_2
import x9.t_2
import x9.y_2

interface SdkGatewayApi {

    /**
     * Returns an untyped map, so callers must cast each value themselves; no DTO checks the shape
     * of the reply.
     */
    @f_2("sdk-gateway/v3/checkBinding")
    suspend fun checkBinding(@t_2("sessionId") sessionId: String): Response<Map<String, Any>>

    /**
     * Takes no parameters and no body; only the returned status tells the caller whether the call
     * succeeded.
     */
    @o_2("sdk-gateway/v1/revokeTokenSdk")
    suspend fun revokeToken(): Response<Unit>

    /**
     * Shares its request type with paymentPlanBnpl but returns a different response DTO, so the
     * two are not interchangeable.
     */
    @o_2("sdk-gateway/v1/createPaymentPlan")
    suspend fun createPaymentPlan(@a_2 paymentBnplPlanRequestBody: PaymentBnplPlanRequestBody): Response<PartsPaymentPlanBnplResponseBodyDto>

    /**
     * v3 takes its own request and response types; bindingSession below is the v1 variant with
     * different DTOs.
     */
    @o_2("sdk-gateway/v3/bindingSession")
    suspend fun bindingSessionV3(@a_2 bindingSessionIdRequestBody: BindingV3SessionIdRequestBody): Response<BindingV3SessionResponseBodyDto>

    @o_2("sdk-gateway/v3/listCards")
    suspend fun listCards(@a_2 listOfCardsRequestBody: ListOfCardsRequestBody): Response<ListOfCardsResponseBodyDto>

    @o_2("sdk-gateway/v1/confirmBindingOtp")
    suspend fun confirmBindingOtp(@a_2 confirmBindingOtpRequestBody: ConfirmBindingOtpRequestBody): Response<Unit>

    @o_2("sdk-gateway/v2/paymentPlanBnpl")
    suspend fun paymentPlanBnpl(@a_2 paymentBnplPlanRequestBody: PaymentBnplPlanRequestBody): Response<PaymentPlanBnplResponseBodyDto>

    @o_2("sdk-gateway/v1/paymentOrder")
    suspend fun paymentOrder(@a_2 paymentOrderRequestBody: PaymentOrderRequestBody): Response<PaymentOrderResponseBodyDto>

    @o_2("sdk-gateway/v1/paymentToken")
    suspend fun paymentToken(@a_2 paymentTokenRequestBody: PaymentTokenRequestBody): Response<PaymentTokenResponseBodyDto>

    @o_2("sdk-gateway/v1/confirmOtp")
    suspend fun confirmOtp(@a_2 confirmOtpRequestBody: ConfirmOtpRequestBody): Response<ConfirmOtpResponseBodyDto>

    /**
     * Same request and response types as listCards, but a different path and version.
     */
    @o_2("sdk-gateway/v1/listPaymentAccounts")
    suspend fun listPaymentAccounts(@a_2 listOfCardsRequestBody: ListOfCardsRequestBody): Response<ListOfCardsResponseBodyDto>

    /**
     * Has no fixed path: the full target comes from the url argument, so callers must pass a
     * complete address.
     */
    @AuthEndpoint
    @o_2
    suspend fun sdkAuth(@y_2 url: String, @a_2 sdkAuthRequestBody: SdkAuthRequestBody): Response<SdkAuthResponseBodyDto>

    @o_2("sdk-gateway/v1/createOtp")
    suspend fun createOtp(@a_2 createOtpSdkRequestBody: CreateOtpSdkRequestBody): Response<CreateOtpSdkResponseBodyDto>

    @o_2("sdk-gateway/v1/sessionId")
    suspend fun sessionId(@a_2 sessionIdRequestBody: SessionIdRequestBody): Response<SessionIdResponseBodyDto>

    @o_2("sdk-gateway/v1/createBindingOtp")
    suspend fun createBindingOtp(@a_2 createBindingOtpRequestBody: CreateBindingOtpRequestBody): Response<CreateBindingOtpResponseBodyDto>

    @o_2("sdk-gateway/v1/bindingSession")
    suspend fun bindingSession(@a_2 bindingSessionIdRequestBody: BindingSessionIdRequestBody): Response<BindingSessionResponseBodyDto>

    @o_2("sdk-gateway/v1/payBinding")
    suspend fun payBinding(@a_2 payBindingRequestBody: PayBindingRequestBody): Response<Unit>

    @o_2("sdk-gateway/v2/payOnline")
    suspend fun payOnline(@a_2 payOnlineRequestBody: PayOnlineRequestBody): Response<Unit>

    /**
     * Unlike payBinding (v1), which returns Unit, this version returns a body DTO.
     */
    @o_2("sdk-gateway/v2/payBinding")
    suspend fun payBindingV2(@a_2 payBindingRequestBody: PayBindingRequestBody): Response<PayBindingResponseBodyDto>

    /**
     * Same path as paymentToken, but without a Response wrapper, so callers cannot read the status
     * code, headers or body.
     */
    @o_2("sdk-gateway/v1/paymentToken")
    suspend fun paymentTokenRaw(@a_2 paymentTokenRequestBody: PaymentTokenRequestBody): Unit

    /**
     * endPointVersion fills the {version} path segment, so a bad value changes which endpoint is
     * called.
     */
    @o_2("sdk-gateway/{version}/orderSpasiboBonuses")
    suspend fun orderSpasiboBonuses(@a_2 spasiboBonusesRequestBody: SpasiboBonusesRequestBody, @s_2("version") endPointVersion: String): Response<SpasiboBonusesResponseBodyDto>
}
