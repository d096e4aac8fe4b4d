/*
 * Runs one pay request and reports it to the owner's store: loading first, then an error state if
 * the session id is empty, otherwise the pay reply mapped to a single result event. Failures split
 * on paymentInBonuses, and every retry handler is built from the same owner, request and
 * dispatcher.
 */
package spay.payment

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext
import spay.sdk.domain.model.response.ContentResponse
import spay.sdk.domain.model.response.ErrorEntity

class PayOnlineAction(
    private val owner: PayOnlineInteractor,
    private val request: Payload,
    private val dispatcher: CoroutineDispatcher
) {

    suspend fun run() {
        (owner.store as ReducerStore).reduce(ShowLoading(LoadingData()))
        // An empty session id stops here, before the repository is called, although the loading
        // event has already been sent.
        if ((owner.session as SessionData).sessionId.isEmpty()) {
            (owner.store as ReducerStore).reduce(ShowResult(ErrorState.INSTANCE))
            return
        }

        val result = when (val payRes = (owner.repository as PaymentRepositoryImpl).pay(request.requestBody)) {
            is ContentResponse.Failure -> handleFailure(payRes)
            // A reply that names the bank's 3-D Secure page waits for it (the pay screen opens it).
            is ContentResponse.Success -> ShowResult(payRes.data?.acsUrl?.let(::TdsRequired) ?: SuccessState.INSTANCE)
        }
        (owner.store as ReducerStore).reduce(result)
    }

    /**
     * A null paymentInBonuses takes the second branch, the same as false.
     */
    private suspend fun handleFailure(payRes: ContentResponse.Failure): ReducerEvent {
        val error = payRes.error
        val bnplPay = request.requestBody.paymentInBonuses
        return if (bnplPay == true) {
            when {
                // In this branch NoInternet retries through NoInternetAction, while the other
                // branch uses BnplRetryAction.
                error == ErrorEntity.NoInternet -> HandleException(
                    RetryAction(NoInternetAction(owner, request, dispatcher)),
                )
                // timeoutAction runs on the given dispatcher, and its return becomes the event
                // sent to the store.
                error is ErrorEntity.UnknownApiResult || error == ErrorEntity.TimeOut -> withContext(dispatcher) {
                    timeoutAction(owner, request, dispatcher)
                }
                else -> HandleException(
                    ErrorRetry(
                        payRes.error,
                        RetryHandler(owner, request, dispatcher),
                    ),
                )
            }
        } else {
            // Cases are tried in order, so the first matching type wins, and anything unmatched
            // gets a fixed system-error ExceptionEvent.
            when {
                error is ErrorEntity.PayBnplPartsFail -> HandleException(PayBnplPartsFailResult)
                error is ErrorEntity.ApiError -> HandleException(ApiErrorResult(payRes.error))
                // BnplCheck picks the event from the fraud check result and the owner's
                // fraudMonHandler.
                error is ErrorEntity.BadRequest ->
                    BnplCheck.check(
                        error.fraudMonCheckResult,
                        owner.fraudMonHandler,
                    )
                error == ErrorEntity.NoInternet -> HandleException(
                    RetryAction(
                        BnplRetryAction(
                            owner,
                            request,
                            dispatcher,
                        ),
                    ),
                )
                error is ErrorEntity.UnknownApiResult || error == ErrorEntity.TimeOut -> withContext(dispatcher) {
                    timeoutAction(owner, request, dispatcher)
                }
                else -> HandleException(
                    ExceptionEvent(
                        "Системная или внутренняя ошибка",
                    ),
                )
            }
        }
    }
}
