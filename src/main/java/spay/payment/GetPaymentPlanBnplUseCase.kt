package spay.payment

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import spay.sdk.domain.model.response.ContentResponse

/**
 * Loads an order's BNPL plan: its success, or null when the plan could not be had.
 */
class GetPaymentPlanBnplUseCase(val sPayRepository: SPayRepository) {
    operator fun invoke(params: BnplPlanParams, context: CoroutineDispatcher): Flow<BnplOutcome?> = flow {
        val response = sPayRepository.getPaymentPlanBnpl(params.body)
        emit((response as? ContentResponse.Success)?.data?.let { BnplOutcomeSuccess(it) })
    }.flowOn(context)
}
