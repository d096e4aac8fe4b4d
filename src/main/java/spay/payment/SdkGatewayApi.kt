/*
 * Declares the SDK gateway's HTTP calls as a Retrofit interface, where each suspend method sends
 * one request. Methods that return Response hand back the status and parsed body without throwing
 * on error codes, so callers must check the status themselves. Relative paths resolve against the
 * Retrofit base URL, while sdkAuth is given its own URL. Some endpoints exist in more than one
 * version side by side (bindingSession v1 and v3, payBinding v1 and v2), and callers choose which
 * one to call. Only paymentOrder and sessionId take the Authorization header as an argument.
 */
package spay.payment

import retrofit2.Response

import spay.sdk.data.dto.response.PartsPaymentPlanBnplResponseBodyDto
import spay.sdk.data.dto.response.PayOnlineResponseBodyDto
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

import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query
import retrofit2.http.Url

interface SdkGatewayApi {

    /**
     * A GET that sends sessionId as a query parameter; the reply is read into a loosely typed map
     * rather than a DTO, so callers must look up its keys themselves.
     */
    @GET("sdk-gateway/v3/checkBinding")
    suspend fun checkBinding(@Query("sessionId") sessionId: String): Response<Map<String, Any>>

    /**
     * Sends no body, so callers learn of success or failure only from the Response status.
     */
    @POST("sdk-gateway/v1/revokeTokenSdk")
    suspend fun revokeToken(): Response<Unit>

    /**
     * Uses the same request body type as paymentPlanBnpl but maps the reply to a different DTO.
     */
    @POST("sdk-gateway/v1/createPaymentPlan")
    suspend fun createPaymentPlan(@Body paymentBnplPlanRequestBody: PaymentBnplPlanRequestBody): Response<PartsPaymentPlanBnplResponseBodyDto>

    @POST("sdk-gateway/v3/bindingSession")
    suspend fun bindingSessionV3(@Body bindingSessionIdRequestBody: BindingV3SessionIdRequestBody): Response<BindingV3SessionResponseBodyDto>

    @POST("sdk-gateway/v3/listCards")
    suspend fun listCards(@Body listOfCardsRequestBody: ListOfCardsRequestBody): Response<ListOfCardsResponseBodyDto>

    @POST("sdk-gateway/v1/confirmBindingOtp")
    suspend fun confirmBindingOtp(@Body confirmBindingOtpRequestBody: ConfirmBindingOtpRequestBody): Response<Unit>

    @POST("sdk-gateway/v2/paymentPlanBnpl")
    suspend fun paymentPlanBnpl(@Body paymentBnplPlanRequestBody: PaymentBnplPlanRequestBody): Response<PaymentPlanBnplResponseBodyDto>

    /**
     * The caller passes the whole Authorization value, and it is sent as given.
     */
    @POST("sdk-gateway/v1/paymentOrder")
    suspend fun paymentOrder(@Header("Authorization") authorization: String, @Body paymentOrderRequestBody: PaymentOrderRequestBody): Response<PaymentOrderResponseBodyDto>

    @POST("sdk-gateway/v1/paymentToken")
    suspend fun paymentToken(@Body paymentTokenRequestBody: PaymentTokenRequestBody): Response<PaymentTokenResponseBodyDto>

    @POST("sdk-gateway/v1/confirmOtp")
    suspend fun confirmOtp(@Body confirmOtpRequestBody: ConfirmOtpRequestBody): Response<ConfirmOtpResponseBodyDto>

    /**
     * Uses the same request and response types as listCards, but calls a different path.
     */
    @POST("sdk-gateway/v1/listPaymentAccounts")
    suspend fun listPaymentAccounts(@Body listOfCardsRequestBody: ListOfCardsRequestBody): Response<ListOfCardsResponseBodyDto>

    @AuthEndpoint
    @POST
    suspend fun sdkAuth(@Url url: String, @Body sdkAuthRequestBody: SdkAuthRequestBody): Response<SdkAuthResponseBodyDto>

    @POST("sdk-gateway/v1/createOtp")
    suspend fun createOtp(@Body createOtpSdkRequestBody: CreateOtpSdkRequestBody): Response<CreateOtpSdkResponseBodyDto>

    @POST("sdk-gateway/v1/sessionId")
    suspend fun sessionId(@Header("Authorization") authorization: String, @Body sessionIdRequestBody: SessionIdRequestBody): Response<SessionIdResponseBodyDto>

    @POST("sdk-gateway/v1/createBindingOtp")
    suspend fun createBindingOtp(@Body createBindingOtpRequestBody: CreateBindingOtpRequestBody): Response<CreateBindingOtpResponseBodyDto>

    @POST("sdk-gateway/v1/bindingSession")
    suspend fun bindingSession(@Body bindingSessionIdRequestBody: BindingSessionIdRequestBody): Response<BindingSessionResponseBodyDto>

    @POST("sdk-gateway/v1/payBinding")
    suspend fun payBinding(@Body payBindingRequestBody: PayBindingRequestBody): Response<Unit>

    @POST("sdk-gateway/v2/payOnline")
    suspend fun payOnline(@Body payOnlineRequestBody: PayOnlineRequestBody): Response<PayOnlineResponseBodyDto>

    /**
     * Takes the same request body as payBinding, but v2 returns a parsed body where v1 returns
     * Unit.
     */
    @POST("sdk-gateway/v2/payBinding")
    suspend fun payBindingV2(@Body payBindingRequestBody: PayBindingRequestBody): Response<PayBindingResponseBodyDto>

    /**
     * Calls the same endpoint as paymentToken, but without a Response wrapper, so a non-2xx status
     * is thrown as an HttpException and the body is discarded.
     */
    @POST("sdk-gateway/v1/paymentToken")
    suspend fun paymentTokenRaw(@Body paymentTokenRequestBody: PaymentTokenRequestBody): Unit

    /**
     * The version segment is filled from endPointVersion and URL-encoded as a path segment, so
     * passing "v2" calls sdk-gateway/v2/orderSpasiboBonuses.
     */
    @POST("sdk-gateway/{version}/orderSpasiboBonuses")
    suspend fun orderSpasiboBonuses(@Body spasiboBonusesRequestBody: SpasiboBonusesRequestBody, @Path("version") endPointVersion: String): Response<SpasiboBonusesResponseBodyDto>
}
