/*
 * Turns each PasswordChangeApi step into a Result. The call runs inside mapToResponse, so a thrown
 * exception other than cancellation becomes a failed Result mapped by ExceptionMapper, while
 * toResult maps the HTTP answer. A successful Result can still carry the step's error variant, so
 * callers check for the success or error subclass.
 */
package ru.evtatia.sdk.auth.api.account.passwordChange

import ru.evtatia.sdk.auth.api.account.passwordChange.method.PasswordChangeConfirmEmailForgotResponse
import ru.evtatia.sdk.auth.api.account.passwordChange.method.PasswordChangeConfirmEmailRequest
import ru.evtatia.sdk.auth.api.account.passwordChange.method.PasswordChangeConfirmEmailResendResponse
import ru.evtatia.sdk.auth.api.account.passwordChange.method.PasswordChangeConfirmEmailResponse
import ru.evtatia.sdk.auth.api.mapToResponse
import ru.evtatia.sdk.auth.api.toResult
import ru.evtatia.sdk.auth.api.account.passwordChange.method.PasswordChangeSetPasswordRequest
import ru.evtatia.sdk.auth.api.account.passwordChange.method.PasswordChangeSetPasswordResponse

/**
 * Wraps PasswordChangeApi; each call sends getToken() as a Bearer Authorization header.
 */
class PasswordChangeRepository(
    private val api: PasswordChangeApi,
    private val getToken: () -> String,
) {
    /**
     * Builds the header anew for each call, so a token replaced between steps is picked up. It is
     * called inside the mapToResponse block, so an exception thrown by getToken becomes a failed
     * Result as well.
     */
    private fun bearer() = "Bearer ${getToken()}"

    /**
     * The processId is the one from the process that startPasswordChange or the previous step
     * returned.
     */
    suspend fun confirmEmail(processId: String, request: PasswordChangeConfirmEmailRequest): Result<PasswordChangeConfirmEmailResponse> =
        mapToResponse { toResult(api.confirmEmail(bearer(), processId, request)) }

    suspend fun resendEmail(processId: String): Result<PasswordChangeConfirmEmailResendResponse> =
        mapToResponse { toResult(api.resendEmail(bearer(), processId)) }

    /**
     * This method and resendEmail send only the header and the processId.
     */
    suspend fun confirmEmailForgot(processId: String): Result<PasswordChangeConfirmEmailForgotResponse> =
        mapToResponse { toResult(api.confirmEmailForgot(bearer(), processId)) }

    /**
     * The answer's success holds the process to go on with; its error can be, for example,
     * ErrorPasswordRequirementsViolated.
     */
    suspend fun setPassword(
        processId: String,
        request: PasswordChangeSetPasswordRequest,
    ): Result<PasswordChangeSetPasswordResponse> =
        mapToResponse { toResult(api.setPassword(bearer(), processId, request)) }
}
