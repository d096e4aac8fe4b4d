/*
 * Turns each enrollment step into a Result. It calls EnrollmentApi with a token fetched from
 * getToken() at that moment, then passes the Response through toResult inside mapToResponse.
 */
package ru.evtatia.sdk.auth.api.enrollment

import ru.evtatia.sdk.auth.api.enrollment.method.EnrollmentAcceptTermsResponse
import ru.evtatia.sdk.auth.api.enrollment.method.EnrollmentSuggestAccountContinueResponse
import ru.evtatia.sdk.auth.api.mapToResponse
import ru.evtatia.sdk.auth.api.toResult

/**
 * Wraps EnrollmentApi; each call sends getToken() as the Authorization header.
 */
class EnrollmentRepository(
    private val api: EnrollmentApi,
    private val getToken: () -> String,
) {
    /**
     * Exposed as suggestAccount but calls the suggest-account continue endpoint. The token is read
     * anew on every call, so a token refreshed between steps is used.
     */
    suspend fun suggestAccount(enrollmentProcessId: String): Result<EnrollmentSuggestAccountContinueResponse> =
        mapToResponse { toResult(api.suggestAccountContinue(getToken(), enrollmentProcessId)) }

    suspend fun acceptTerms(enrollmentProcessId: String): Result<EnrollmentAcceptTermsResponse> =
        mapToResponse { toResult(api.acceptTerms(getToken(), enrollmentProcessId)) }
}
