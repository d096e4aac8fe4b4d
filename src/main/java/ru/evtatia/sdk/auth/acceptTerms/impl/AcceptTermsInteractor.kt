/*
 * Sends the accept-terms request for one process through the enrollment repository and repeats it
 * while the reply is a still-processing error. It then maps the last reply or exception to an
 * accept-terms action.
 */
package ru.evtatia.sdk.auth.acceptTerms.impl

import kotlinx.coroutines.delay
import ru.evtatia.sdk.auth.acceptTerms.AcceptTermsAction
import ru.evtatia.sdk.auth.acceptTerms.AcceptTermsFailure
import ru.evtatia.sdk.auth.acceptTerms.AcceptTermsSuccess
import ru.evtatia.sdk.auth.api.enrollment.EnrollmentRepository
import ru.evtatia.sdk.auth.api.enrollment.method.EnrollmentAcceptTermsErrorResponse
import ru.evtatia.sdk.auth.api.enrollment.method.EnrollmentAcceptTermsResponse
import ru.evtatia.sdk.auth.api.enrollment.method.EnrollmentAcceptTermsSuccessResponse
import ru.evtatia.sdk.auth.api.model.ErrorProcessingRequest
import ru.evtatia.sdk.auth.api.model.Failure
import ru.evtatia.sdk.auth.api.model.TechnicalFailure
import ru.evtatia.sdk.auth.api.model.toFailure

class AcceptTermsInteractor(private val enrollmentRepository: EnrollmentRepository) {

    suspend fun acceptTerms(processId: String): AcceptTermsAction {
        // Up to five attempts are made. On the fifth, a still-processing error is no longer
        // retried and goes through toAction to become a failure.
        val MAX_REPEAT_COUNT = 5
        for (repeatCount in 1..MAX_REPEAT_COUNT) {
            val result = enrollmentRepository.acceptTerms(processId)
            val error = result.getOrNull().toErrorIfExists()
            // While the request is still being processed, wait and ask again
            if (error is ErrorProcessingRequest && repeatCount < MAX_REPEAT_COUNT) {
                // A missing retryAfter gives a zero delay, so the next attempt starts at once; a
                // value of 1500, for example, waits 1500 ms.
                val retryAfter = error.retryAfter ?: 0
                delay(retryAfter.toLong())
            } else {
                val failure = result.exceptionOrNull()
                // An exception from the repository is cast to Failure and returned without looking
                // at the reply.
                if (failure != null) return AcceptTermsFailure(failure as Failure)
                return result.getOrThrow().toAction()
            }
        }
        return AcceptTermsFailure(TechnicalFailure())
    }

    /**
     * Gives null for a success reply or a null reply, so only error replies can lead to a retry.
     */
    private fun EnrollmentAcceptTermsResponse?.toErrorIfExists() =
        (this as? EnrollmentAcceptTermsErrorResponse)?.error

    private fun EnrollmentAcceptTermsResponse.toAction(): AcceptTermsAction {
        return when (this) {
            is EnrollmentAcceptTermsSuccessResponse -> AcceptTermsSuccess(process)
            is EnrollmentAcceptTermsErrorResponse -> AcceptTermsFailure(error.toFailure())
        }
    }
}
