/*
 * Sends a choose-account request for the command's uid under its process id. It retries while the
 * response is a processing error, and hands the final Result to the command's transform.
 */
package ru.evtatia.sdk.auth.api.account.select.commands

import kotlinx.coroutines.delay

import ru.evtatia.sdk.auth.api.login.LoginRepository
import ru.evtatia.sdk.auth.api.login.method.LoginChooseAccountErrorResponse
import ru.evtatia.sdk.auth.api.login.method.LoginChooseAccountRequest
import ru.evtatia.sdk.auth.api.model.ErrorProcessingRequest
import ru.evtatia.sdk.auth.api.model.TechnicalFailure

internal class ChooseAccountCommandExecutor<ACTION>(private val loginApiRepository: LoginRepository) : CommandExecutor<ACTION, ChooseAccountCommand<ACTION>> {

    override suspend fun execute(command: ChooseAccountCommand<ACTION>): ACTION {
        // Retries while the server reports that the request is still being processed
        for (i in 1..5) {
            val response = loginApiRepository.chooseAccount(command.processId, LoginChooseAccountRequest(command.uid))
            // A failed Result or a non-error response gives null here, so it is transformed at
            // once without a retry.
            val error = (response.getOrNull() as? LoginChooseAccountErrorResponse)?.error
            // The i < 5 check allows at most five requests and four waits. The fifth response is
            // transformed even if it is still a processing error. Example: with retryAfter 300 on
            // every reply, the loop waits 300 ms four times, then returns the fifth reply.
            if (error is ErrorProcessingRequest && i < 5) {
                // A null retryAfter means a 0 ms delay, so the next attempt follows right away.
                delay((error.retryAfter ?: 0).toLong())
            } else {
                return command.transform(response)
            }
        }
        return command.transform(Result.failure(TechnicalFailure()))
    }
}
