package spay.payment

import kotlinx.coroutines.CoroutineDispatcher
import spay.sdk.domain.model.request.PayOnlineRequestBody
import spay.sdk.domain.model.response.ErrorEntity
import spay.sdk.domain.model.response.paymentToken.errorResponse.FraudMonCheckResult

// What PayOnlineAction runs with and hands to the SDK's store.

/** The online payment's dependencies: the store, the session, the repository, the fraud check's handler. */
class PayOnlineInteractor(
    val store: SdkReducer,
    val session: SessionData,
    val repository: SPayRepository,
    val fraudMonHandler: EmptyCardSink,
)

/** The payment session; no payment runs without its id. The SDK's init (InitAction) sets it. */
class SessionData {
    var sessionId: String = ""
    /** Whether the session holds a refresh token (set by the token's owner, the auth flow). */
    var refreshTokenAvailable = false
}
/** The session under the name the init and the pay-in-parts view model take it by. */
typealias AuthHandler = SessionData

data class Payload(val requestBody: PayOnlineRequestBody)

class LoadingData
data class ShowLoading(val data: LoadingData) : ReducerEvent()
data class ShowResult(val state: Any) : ReducerEvent()

/** The payment offered again: it runs the same request once more. */
class PayOnlineRetry(
    private val owner: PayOnlineInteractor,
    private val request: Payload,
    private val dispatcher: CoroutineDispatcher,
) : suspend () -> Unit {
    override suspend fun invoke() = PayOnlineAction(owner, request, dispatcher).run()
}
typealias NoInternetAction = PayOnlineRetry
typealias RetryHandler = PayOnlineRetry
typealias BnplRetryAction = PayOnlineRetry

data class ErrorRetry(val error: ErrorEntity, val retry: suspend () -> Unit) : BaseCheckResult()
object PayBnplPartsFailResult : BaseCheckResult()
data class ApiErrorResult(val error: ErrorEntity) : BaseCheckResult()

/** A payment refused by the fraud check shows that refusal with the check's result. */
object BnplCheck {
    fun check(result: FraudMonCheckResult?, handler: EmptyCardSink): ReducerEvent =
        ShowResult(ShowError(ErrorEntity.BadRequest(result), false))
}

/** A payment whose outcome is unknown (timed out) is offered again. */
suspend fun timeoutAction(owner: PayOnlineInteractor, request: Payload, dispatcher: CoroutineDispatcher): ReducerEvent =
    HandleException(RetryAction(PayOnlineRetry(owner, request, dispatcher)))
