/*
 * Turns calls to the two-factor API into Result values for the AuthRepository contract. Each
 * public call wraps one API request in retry and passes the response through fold with three
 * handlers: a success mapper that turns the body into a domain value, the shared error mapper, and
 * a mapper that turns a process body into a ProcessingRequestFailure2. All endpoints share one
 * error mapping, so the same rule name gives the same failure whichever call produced it.
 */
package ru.evtatia.sdk.two_fa.repository

import okhttp3.Headers
import ru.evtatia.sdk.core_api.ApiErrorBodyResponse
import ru.evtatia.sdk.core_api.ArgumentRuleViolationErrorResponse
import ru.evtatia.sdk.core_api.AuthenticationTokenErrorResponse
import ru.evtatia.sdk.core_api.ProcessApiResponseBody
import ru.evtatia.sdk.core_api.fold
import ru.evtatia.sdk.two_fa.api.Class2faApi
import ru.evtatia.sdk.two_fa.api.method.CheckAuthSessionApiRequest
import ru.evtatia.sdk.two_fa.api.method.CheckAuthSessionApiResponse
import ru.evtatia.sdk.two_fa.api.method.GetAuthContextApiResponse
import ru.evtatia.sdk.two_fa.api.method.StartAuthSessionApiRequest
import ru.evtatia.sdk.two_fa.api.method.StartAuthSessionApiResponse
import ru.evtatia.sdk.two_fa.api.model.ApiSessionType
import ru.evtatia.sdk.two_fa.api.model.CheckAuthSessionRuleViolationError
import ru.evtatia.sdk.two_fa.api.model.StartAuthSessionRuleViolationError
import ru.evtatia.sdk.two_fa.domain.AuthContext
import ru.evtatia.sdk.two_fa.domain.SessionSms
import ru.evtatia.sdk.two_fa.domain.SessionType
import ru.evtatia.sdk.two_fa.domain.toDomainModel
import ru.evtatia.sdk.two_fa.exception.AccessDeniedFailure
import ru.evtatia.sdk.two_fa.exception.ActiveSessionIsExpiredFailure
import ru.evtatia.sdk.two_fa.exception.ConfirmationFailure
import ru.evtatia.sdk.two_fa.exception.Failure2
import ru.evtatia.sdk.two_fa.exception.InvalidTokenFailure
import ru.evtatia.sdk.two_fa.exception.ProcessingRequestFailure2
import ru.evtatia.sdk.two_fa.exception.ServerUnavailableFailure
import ru.evtatia.sdk.two_fa.exception.TechnicalFailure2
import ru.evtatia.sdk.two_fa.exception.retry

/**
 * Interaction with API.
 */
internal class AuthRepository2(
    private val authApi: Class2faApi,
) : AuthRepository {


    /**
     * Sends the process id and tmxSessionId as one check request; a successful check returns the
     * authProcessId taken from the response body.
     */
    override suspend fun checkAuthSession(processId: String, tmxSessionId: String): Result<String> = retry {
        authApi.authSessionCheckPost(CheckAuthSessionApiRequest(processId, tmxSessionId))
            .fold(
                ::extractAuthProcessId,
                ::mapApiError,
                ::mapRetryAfterError
            )
    }

    /**
     * The code is the secret of the session check.
     */
    override suspend fun confirmCode(processId: String, code: String): Result<String> =
        checkAuthSession(processId, code)

    override suspend fun getAuthContext(processId: String): Result<AuthContext> = retry {
        authApi.authContextAuthProcessIdGet(processId)
            .fold(
                ::mapAuthContext,
                ::mapApiError,
                ::mapRetryAfterError
            )
    }

    /**
     * The domain session type is converted by name, so SessionType and ApiSessionType must declare
     * matching constant names; an unmatched name makes valueOf throw IllegalArgumentException
     * before the request is built.
     */
    override suspend fun startAuthSession(procId: String, sessionType: SessionType): Result<SessionSms> = retry {
        authApi.authSessionStartPost(
            StartAuthSessionApiRequest(authProcessId = procId, sessionType = ApiSessionType.valueOf(sessionType.name))
        )
            .fold(
                ::mapStartAuthSession,
                ::mapApiError,
                ::mapRetryAfterError
            )
    }

    /**
     * Copies retryAfter from the body into the failure so the caller knows how long to wait before
     * repeating the call.
     */
    private fun mapRetryAfterError(body: ProcessApiResponseBody): Result<Nothing> {
        return Result.failure(
            ProcessingRequestFailure2(retryAfter = body.retryAfter)
        )
    }

    /**
     * The headers are ignored; only the body's authProcessId becomes the result.
     */
    private fun extractAuthProcessId(response: CheckAuthSessionApiResponse, headers: Headers): Result<String> {
        return Result.success(response.authProcessId)
    }

    private fun mapAuthContext(response: GetAuthContextApiResponse, headers: Headers): Result<AuthContext> {
        return Result.success(response.toDomainModel())
    }

    private fun mapStartAuthSession(
        response: StartAuthSessionApiResponse,
        headers: Headers,
    ): Result<SessionSms> {
        return Result.success(response.toDomainModel())
    }

    private fun mapApiError(response: ApiErrorBodyResponse): Result<Nothing> {
        return Result.failure(mapErrorResponse(response))
    }

    /**
     * Rule violations are matched by comparing the rule string with enum constant names, and the
     * first equal branch wins; an unknown rule or any other error type yields a new
     * TechnicalFailure2. For example, rule "INVALID_SECRET" gives ConfirmationFailure, which is
     * what a confirmCode caller sees for a wrong code.
     */
    private fun mapErrorResponse(response: ApiErrorBodyResponse): Failure2 = when (response) {
        is AuthenticationTokenErrorResponse -> InvalidTokenFailure
        is ArgumentRuleViolationErrorResponse -> when (response.rule) {
            CheckAuthSessionRuleViolationError.ACTIVE_SESSION_IS_EXPIRED.name -> ActiveSessionIsExpiredFailure
            CheckAuthSessionRuleViolationError.NO_ATTEMPTS_LEFT.name -> AccessDeniedFailure
            CheckAuthSessionRuleViolationError.INVALID_SECRET.name -> ConfirmationFailure
            // This constant belongs to the start-session enum but is checked in the same when, so
            // a check response carrying this rule name maps the same way.
            StartAuthSessionRuleViolationError.VELOCITY_CHECK_ERROR.name -> ServerUnavailableFailure
            else -> TechnicalFailure2()
        }
        else -> TechnicalFailure2()
    }
}
