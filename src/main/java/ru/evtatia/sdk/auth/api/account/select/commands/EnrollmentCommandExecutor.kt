/*
 * Repeats the suggest-account call for the command's enrollment process id while the server
 * returns a processing error, then passes the last Result to the command's transform.
 */
package ru.evtatia.sdk.auth.api.account.select.commands

import kotlinx.coroutines.delay

import ru.evtatia.sdk.auth.api.enrollment.EnrollmentRepository
import ru.evtatia.sdk.auth.api.enrollment.method.EnrollmentSuggestAccountContinueErrorResponse
import ru.evtatia.sdk.auth.api.model.ErrorProcessingRequest
import ru.evtatia.sdk.auth.api.model.TechnicalFailure

class EnrollmentCommandExecutor<ACTION>(private val enrollmentApiRepository: EnrollmentRepository) :
    CommandExecutor<ACTION, EnrollmentCommand<ACTION>> {

    override suspend fun execute(command: EnrollmentCommand<ACTION>): ACTION {
        // Retries while the server reports that the request is still being processed
        for (i in 1..5) {
            val response = enrollmentApiRepository.suggestAccount(command.enrollmentProcessId)
            // Only an error response with a processing error leads to another attempt. Failures
            // and successes go straight to transform.
            val error = (response.getOrNull() as? EnrollmentSuggestAccountContinueErrorResponse)?.error
            // Up to five calls are made. A processing error on the fifth call is still returned
            // through transform rather than retried.
            if (error is ErrorProcessingRequest && i < 5) {
                delay((error.retryAfter ?: 0).toLong())
            } else {
                return command.transform(response)
            }
        }
        return command.transform(Result.failure(TechnicalFailure()))
    }
}
