/*
 * Turns login identifier submission into LoginEnter actions. enterIdentifier calls the repository
 * up to five times, pausing while the server answers with a processing error, then maps the final
 * response or failed result to an action. checkExpiration compares a deadline with the time from
 * ServerTimeRepository. Neither method keeps state between calls.
 */
package ru.evtatia.sdk.auth.login.impl

import kotlinx.coroutines.delay

import org.threeten.bp.OffsetDateTime

import ru.evtatia.sdk.auth.api.login.LoginRepository
import ru.evtatia.sdk.auth.api.login.method.LoginEnterIdentifierErrorResponse
import ru.evtatia.sdk.auth.api.login.method.LoginEnterIdentifierRequest
import ru.evtatia.sdk.auth.api.login.method.LoginEnterIdentifierResponse
import ru.evtatia.sdk.auth.api.login.method.LoginEnterIdentifierSuccessResponse
import ru.evtatia.sdk.auth.api.model.ErrorProcessingRequest
import ru.evtatia.sdk.auth.api.model.Failure
import ru.evtatia.sdk.auth.api.model.TechnicalFailure
import ru.evtatia.sdk.auth.api.model.toFailure
import ru.evtatia.sdk.auth.api.serverTime.ServerTimeRepository
import ru.evtatia.sdk.auth.login.LoginEnter

internal class LoginEnterInteractorImpl(private val loginRepository: LoginRepository,
                                        private val serverTimeRepository: ServerTimeRepository) : LoginEnterInteractor {

    /**
     * Compares with the repository's current time; a deadline exactly equal to it counts as
     * Expired because isAfter is strict.
     */
    override suspend fun checkExpiration(processId: String, expireAt: OffsetDateTime): LoginEnter.Action {
        return if (expireAt.isAfter(serverTimeRepository.getCurrentDateTime())) {
            LoginEnter.Action.Submit(processId)
        } else {
            LoginEnter.Action.Expired
        }
    }

    override suspend fun enterIdentifier(value: String, processId: String): LoginEnter.Action {
        // Retries while the server reports that the request is still being processed
        repeat(ERROR_PROCESS_REQUEST_RETRY_COUNT) {
            val response = loginRepository.enterIdentifier(processId, LoginEnterIdentifierRequest(value))
            val error = response.getOrNull() as? LoginEnterIdentifierErrorResponse
            val errorProcess = error?.error
            // The loop index is zero-based, so attempts 0 to 3 wait and retry on a processing
            // error, while attempt 4 falls to the else branch and returns that error as a failure.
            if (errorProcess is ErrorProcessingRequest && it < ERROR_PROCESS_REQUEST_RETRY_COUNT - 1) {
                // delay takes milliseconds, so retryAfter is used as milliseconds; when it is
                // absent the next attempt starts immediately.
                delay(errorProcess.retryAfter?.toLong() ?: 0L)
            } else {
                // A success body holds either the new process or a server error mapped through
                // toFailure; a failed Result's exception is passed on as the Failure.
                return response.fold(onSuccess = { methodResponse: LoginEnterIdentifierResponse ->
                    when (methodResponse) {
                        is LoginEnterIdentifierSuccessResponse -> LoginEnter.Action.EnterIdentifierSuccess(methodResponse.process)
                        is LoginEnterIdentifierErrorResponse -> LoginEnter.Action.LoginEnterFailure(methodResponse.error.toFailure())
                    }
                }, onFailure = { exception ->
                    LoginEnter.Action.LoginEnterFailure(exception as Failure)
                })
            }
        }

        val failure = TechnicalFailure()
        return LoginEnter.Action.LoginEnterFailure(failure)
    }

    private companion object {
        /**
         * Counts all attempts including the first, so with 5 there are at most 4 delays.
         */
        const val ERROR_PROCESS_REQUEST_RETRY_COUNT = 5
    }
}
