/*
 * Runs every SdkGatewayApi call through the private call helper, which turns it into a
 * ContentResponse. Each public method supplies the Retrofit request and a mapper from the reply's
 * DTO to the result. The mapper is toModel, the DTO unchanged, or Unit for replies that carry
 * nothing. getSessionId also stores its result in the data contract so later steps can read it.
 */
package spay.payment

import kotlin.coroutines.cancellation.CancellationException
import retrofit2.Response
import spay.sdk.domain.model.request.ConfirmBindingOtpRequestBody
import spay.sdk.domain.model.request.ListOfCardsRequestBody
import spay.sdk.domain.model.request.PayBindingRequestBody
import spay.sdk.domain.model.request.PayOnlineRequestBody
import spay.sdk.domain.model.request.PaymentBnplPlanRequestBody
import spay.sdk.domain.model.request.SessionIdRequestBody
import spay.sdk.domain.model.request.SpasiboBonusesRequestBody
import spay.sdk.domain.model.response.ContentResponse

/** The bonuses use cases read the repository under this name. */
typealias BonusesRepositoryImpl = SPayRepositoryImpl
/**
 * Another name for the same class, so a reference under either alias is the same type.
 */
typealias PaymentRepositoryImpl = SPayRepositoryImpl

/**
 * The gateway calls of [SdkGatewayApi] as [ContentResponse]s: a reply's DTO becomes its model, a
 * refused call is mapped by [apiResponseErrorHandlerImpl], a call that never got a reply by
 * [networkErrorHandler].
 */
class SPayRepositoryImpl(
    val sPayDataSource: SdkGatewayApi,
    val sPayDataContract: SPayDataContract,
    val featuresHandler: RemoteFlagsHolder,
    val metricFacade: MetricFacade,
    val networkErrorHandler: NetworkErrorHandler,
    val networkErrorHandlerImpl: NetworkErrorHandler,
    val apiResponseErrorHandlerImpl: ApiResponseErrorHandlerImpl,
) : SPayRepository {

    override suspend fun getListOfCards(body: ListOfCardsRequestBody) =
        call({ sPayDataSource.listCards(body) }) { it.toModel() }

    override suspend fun getPaymentAccounts(body: ListOfCardsRequestBody) =
        call({ sPayDataSource.listPaymentAccounts(body) }) { it.toModel() }

    override suspend fun getPaymentPlanBnpl(body: PaymentBnplPlanRequestBody) =
        call({ sPayDataSource.paymentPlanBnpl(body) }) { it.toModel() }

    /**
     * The bonuses call also sends the API version constant SPASIBO_VERSION.
     */
    override suspend fun getSpasiboBonuses(body: SpasiboBonusesRequestBody) =
        call({ sPayDataSource.orderSpasiboBonuses(body, SPASIBO_VERSION) }) { it.toModel() }

    override suspend fun createPaymentOrder(order: AuthorizedPaymentOrder) =
        call({ sPayDataSource.paymentOrder(order.authorization, order.body) }) { it }

    override suspend fun pay(body: PayOnlineRequestBody) =
        call({ sPayDataSource.payOnline(body) }) { it }

    /**
     * The empty mapper returns Unit; only success or failure matters to callers.
     */
    override suspend fun bindPay(body: PayBindingRequestBody) =
        call({ sPayDataSource.payBindingV2(body) }) { }

    override suspend fun payBinding(body: PayBindingRequestBody) =
        call({ sPayDataSource.payBinding(body) }) { }

    override suspend fun createOtp(params: CreateOtpSdkUseCaseParams) =
        call({ sPayDataSource.createOtp(params.createOtpSdkRequest) }) { }

    override suspend fun confirmBindingOtp(body: ConfirmBindingOtpRequestBody) =
        call({ sPayDataSource.confirmBindingOtp(body) }) { }

    /** The payment session; its reply is kept in the scenario state for the steps that read it. */
    override suspend fun getSessionId(authorization: String, body: SessionIdRequestBody) =
        call({ sPayDataSource.sessionId(authorization, body) }) { it }
            .also { (sPayDataContract as SdkScenarioState).sessionIdResponse = it }

    /**
     * A thrown exception means no reply arrived; it goes to networkErrorHandler. A reply outside
     * 200–299 goes to apiResponseErrorHandlerImpl with its status code. For example, a 404 reply
     * becomes Failure(handle(404)).
     */
    private suspend fun <D : Any, T> call(request: suspend () -> Response<D>, toModel: (D) -> T): ContentResponse<T> {
        val response = try {
            request()
        } catch (e: CancellationException) {
            // Rethrown so coroutine cancellation propagates instead of being reported as a network
            // Failure.
            throw e
        } catch (e: Exception) {
            return ContentResponse.Failure(networkErrorHandler.handle(e))
        }
        return if (response.isSuccessful) {
            // A successful reply with no body gives Success(null), because the mapper runs only on
            // a non-null body.
            ContentResponse.Success(response.body()?.let(toModel))
        } else {
            ContentResponse.Failure(apiResponseErrorHandlerImpl.handle(response.code()))
        }
    }

    private companion object {
        const val SPASIBO_VERSION = "v1"
    }
}
