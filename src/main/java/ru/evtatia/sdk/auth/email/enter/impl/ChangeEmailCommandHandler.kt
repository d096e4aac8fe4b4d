/*
 * Sends an entered email to the backend for the current process. Change-email processes go through
 * EmailChangeRepository with bounded retries, while registration and enrollment processes go
 * through RegistrationV2Repository. Both paths turn the repository's Result into an
 * EmailEnterTaskResult: success carries the returned process, and failure carries a Failure. The
 * server-time repository is only passed up to BaseServerTimeHolder.
 */
package ru.evtatia.sdk.auth.email.enter.impl

import kotlinx.coroutines.delay
import ru.evtatia.sdk.auth.api.ProcessType
import ru.evtatia.sdk.auth.api.account.emailChange.EmailChangeRepository
import ru.evtatia.sdk.auth.api.account.emailChange.method.EmailChangeSetEmailErrorResponse
import ru.evtatia.sdk.auth.api.account.emailChange.method.EmailChangeSetEmailRequest
import ru.evtatia.sdk.auth.api.account.emailChange.method.EmailChangeSetEmailSuccessResponse
import ru.evtatia.sdk.auth.api.model.ErrorProcessingRequest
import ru.evtatia.sdk.auth.api.model.Failure
import ru.evtatia.sdk.auth.api.model.TechnicalFailure
import ru.evtatia.sdk.auth.api.model.toFailure
import ru.evtatia.sdk.auth.api.registrationV2.RegistrationV2Repository
import ru.evtatia.sdk.auth.api.registrationV2.domain.RegistrationProcess
import ru.evtatia.sdk.auth.api.registrationV2.domain.withConfirmation
import ru.evtatia.sdk.auth.api.serverTime.ServerTimeRepository
import ru.evtatia.sdk.auth.email.enter.EmailEnterFailure
import ru.evtatia.sdk.auth.email.enter.EmailEnterSuccess
import ru.evtatia.sdk.auth.email.enter.EmailEnterTaskResult
import ru.evtatia.sdk.auth.email.enter.ProcessInput

internal class ChangeEmailCommandHandler(
    private val emailChangeRepository: EmailChangeRepository,
    serverTimeRepository: ServerTimeRepository,
    private val registrationRepository: RegistrationV2Repository,
) : BaseServerTimeHolder(serverTimeRepository), EmailEnterInteractor {
    /**
     * This handler takes no interaction step, so every call throws instead of returning a result.
     */
    override suspend fun interact(interaction: String): EmailEnterTaskResult =
        throw IllegalArgumentException("no command for interaction $this")

    /**
     * Unsupported process types throw IllegalArgumentException rather than returning a failure, so
     * callers may only pass change-email, registration or enrollment inputs.
     */
    override suspend fun handleProcess(input: ProcessInput, email: String): EmailEnterTaskResult =
        when (input.type) {
            ProcessType.CHANGE_EMAIL -> setEmailWithRetry(input.processId, email)
            // A registration's (or an enrollment's) email; a stage that asks the code
            // goes to the two-factor SDK, a refused one fails with its error.
            ProcessType.REGISTRATION, ProcessType.ENROLLMENT -> registrationRepository.setEmail(input.processId, email).fold(
                { if (it is RegistrationProcess.Failed) EmailEnterFailure(it.error.toFailure()) else EmailEnterSuccess(it.withConfirmation()) },
                { EmailEnterFailure(it as? Failure ?: TechnicalFailure()) }
            )
            else -> throw IllegalArgumentException("no command for process $this")
        }

    // Retries while the server reports that the request is still being processed.
    suspend fun setEmailWithRetry(processId: String, email: String): EmailEnterTaskResult {
        // There are up to five attempts. retryCount runs from 0 to 4, and only attempts 0 to 3 may
        // be retried, so the fifth response is always returned as it is.
        repeat(5) { retryCount ->
            val result = emailChangeRepository.setEmail(processId, EmailChangeSetEmailRequest(email))

            // A transport failure makes getOrNull return null, and a success response fails the
            // cast, so error is null and the result is returned at once.
            val error = (result.getOrNull() as? EmailChangeSetEmailErrorResponse)?.error
            if (error is ErrorProcessingRequest && retryCount < 4) {
                // delay reads retryAfter as milliseconds. For example, 200 waits 200 ms before the
                // next attempt, and a missing value retries at once.
                delay(error.retryAfter?.toLong() ?: 0L)
                return@repeat
            }

            // A success response yields the updated process. Error responses become mapped
            // failures, including a still-processing error on the last attempt.
            return result.fold(
                {
                    when (it) {
                        is EmailChangeSetEmailSuccessResponse -> EmailEnterSuccess(it.process)
                        is EmailChangeSetEmailErrorResponse -> EmailEnterFailure(it.error.toFailure())
                    }
                },
                { EmailEnterFailure(it as Failure) }
            )
        }
        return EmailEnterFailure(TechnicalFailure())
    }
}
