/*
 * Turns each EmailChangeApi step into a Result. The call runs inside mapToResponse, so a thrown
 * exception other than cancellation becomes a failed Result through ExceptionMapper, and toResult
 * maps the HTTP answer. A successful Result can still hold the step's error variant, because each
 * answer type is sealed into success and error.
 */
package ru.evtatia.sdk.auth.api.account.emailChange

import ru.evtatia.sdk.auth.api.account.emailChange.method.EmailChangeConfirmEmailForgotResponse
import ru.evtatia.sdk.auth.api.account.emailChange.method.EmailChangeConfirmEmailRequest
import ru.evtatia.sdk.auth.api.account.emailChange.method.EmailChangeConfirmEmailResendResponse
import ru.evtatia.sdk.auth.api.account.emailChange.method.EmailChangeConfirmEmailResponse
import ru.evtatia.sdk.auth.api.account.emailChange.method.EmailChangeSetEmailRequest
import ru.evtatia.sdk.auth.api.account.emailChange.method.EmailChangeSetEmailResponse
import ru.evtatia.sdk.auth.api.mapToResponse
import ru.evtatia.sdk.auth.api.toResult

/**
 * Wraps EmailChangeApi; each call sends getToken() as a Bearer Authorization header.
 */
class EmailChangeRepository(
    private val api: EmailChangeApi,
    private val getToken: () -> String,
) {
    /**
     * Runs on every request, not once at construction, so a token replaced between steps is used.
     * Because it runs inside the mapToResponse block, an exception from getToken also comes back
     * as a failed Result.
     */
    private fun bearer() = "Bearer ${getToken()}"

    /**
     * The processId must come from the process of AccountApi.startEmailChange or of an earlier
     * step.
     */
    suspend fun setEmail(processId: String, request: EmailChangeSetEmailRequest): Result<EmailChangeSetEmailResponse> =
        mapToResponse { toResult(api.setEmail(bearer(), processId, request)) }

    suspend fun confirmEmail(processId: String, request: EmailChangeConfirmEmailRequest): Result<EmailChangeConfirmEmailResponse> =
        mapToResponse { toResult(api.confirmEmail(bearer(), processId, request)) }

    suspend fun resendEmail(processId: String): Result<EmailChangeConfirmEmailResendResponse> =
        mapToResponse { toResult(api.resendEmail(bearer(), processId)) }

    /**
     * This method and resendEmail send no body, only the header and the processId.
     */
    suspend fun confirmEmailForgot(processId: String): Result<EmailChangeConfirmEmailForgotResponse> =
        mapToResponse { toResult(api.confirmEmailForgot(bearer(), processId)) }
}
