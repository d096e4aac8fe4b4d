/*
 * Turns each PhoneChangeApi step into a Result. The call is wrapped in mapToResponse, so a thrown
 * exception other than cancellation becomes a failed Result, and toResult maps the HTTP answer. A
 * successful Result may still hold the step's error variant.
 */
package ru.evtatia.sdk.auth.api.account.phoneChange

import ru.evtatia.sdk.auth.api.account.phoneChange.method.PhoneChangeConfirmPhoneRequest
import ru.evtatia.sdk.auth.api.account.phoneChange.method.PhoneChangeConfirmPhoneResendResponse
import ru.evtatia.sdk.auth.api.account.phoneChange.method.PhoneChangeConfirmPhoneResponse
import ru.evtatia.sdk.auth.api.account.phoneChange.method.PhoneChangeSetPhoneRequest
import ru.evtatia.sdk.auth.api.account.phoneChange.method.PhoneChangeSetPhoneResponse
import ru.evtatia.sdk.auth.api.mapToResponse
import ru.evtatia.sdk.auth.api.toResult

/**
 * Wraps PhoneChangeApi; each call sends getToken() as a Bearer Authorization header.
 */
class PhoneChangeRepository(
    private val api: PhoneChangeApi,
    private val getToken: () -> String,
) {
    /**
     * Evaluated on every request inside the mapToResponse block, so the current token is used and
     * a failure of getToken comes back as a failed Result.
     */
    private fun bearer() = "Bearer ${getToken()}"

    /**
     * Named changePhone, but it calls the set-phone endpoint.
     */
    suspend fun changePhone(processId: String, request: PhoneChangeSetPhoneRequest): Result<PhoneChangeSetPhoneResponse> =
        mapToResponse { toResult(api.setPhone(bearer(), processId, request)) }

    /**
     * The code's expected length is the secretLength of PhoneChangeProcessConfirmPhone.
     */
    suspend fun confirmPhone(processId: String, request: PhoneChangeConfirmPhoneRequest): Result<PhoneChangeConfirmPhoneResponse> =
        mapToResponse { toResult(api.confirmPhone(bearer(), processId, request)) }

    /**
     * Sends only the header and the processId.
     */
    suspend fun resendConfirmationCode(processId: String): Result<PhoneChangeConfirmPhoneResendResponse> =
        mapToResponse { toResult(api.resendConfirmationCode(bearer(), processId)) }
}
