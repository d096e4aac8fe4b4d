/*
 * Flow body for loading bonuses: it emits a loading outcome, fetches bonuses through the
 * repository, then emits exactly one result. A NoInternet failure gives a RetryAction holding a
 * fresh InitialLoadLambda built from the same repository, parameters and dispatcher. Any other
 * failure, or a response without usable points, clears the bonus payment flags and gives
 * BonusesUnavailable.
 */
package spay.payment

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.flow.FlowCollector
import spay.sdk.domain.model.response.ContentResponse
import spay.sdk.domain.model.response.ErrorEntity
import spay.sdk.domain.model.response.spasibo.SpasiboBonusesResponseBody

class SpasiboBonusesFlowLambda(
    val repository: BonusesPaymentReset,
    val requestParams: SpasiboBonusesParams,
    val dispatcher: CoroutineDispatcher
) : suspend (FlowCollector<Any?>) -> Unit {
    override suspend fun invoke(collector: FlowCollector<Any?>) {
        collector.emit(LoadingOutcome(BonusesLoading()))

        // Requires repository.repository to be a BonusesRepositoryImpl, or the cast throws.
        val response = (repository.repository as BonusesRepositoryImpl).getSpasiboBonuses(
            requestParams.requestBody
        )

        val result = when (response) {
            is ContentResponse.Failure -> {
                if (response.error == ErrorEntity.NoInternet) {
                    RetryAction(
                        InitialLoadLambda(repository, requestParams, dispatcher)
                    )
                } else {
                    BonusesPaymentReset.resetBonusesPaymentFlags(repository)
                    BonusesUnavailable
                }
            }

            is ContentResponse.Success -> {
                val loyaltyInfo = response.data?.loyaltyAppInfo

                // Zero or negative points count as unavailable: maxPointsAmount 0 resets the flags
                // just as a missing loyalty block does.
                if (loyaltyInfo == null || loyaltyInfo.maxPointsAmount <= 0) {
                    BonusesPaymentReset.resetBonusesPaymentFlags(repository)
                    BonusesUnavailable
                } else {
                    SpasiboOutcomeSuccess(response.data as SpasiboBonusesResponseBody)
                }
            }
        }

        collector.emit(result)
    }
}
