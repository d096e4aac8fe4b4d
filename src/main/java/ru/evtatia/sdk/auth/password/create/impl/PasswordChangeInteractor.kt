/*
 * Sets a new password for a running process and turns the outcome into a PasswordCreateAction for
 * the reducer. createPassword picks the backend by process type: a password change goes through
 * setPasswordWithRetry, a recovery through the inherited recoverPassword, and a registration or an
 * enrollment through the registration repository. The change and registration branches map their
 * results to success, error or failure actions.
 */
package ru.evtatia.sdk.auth.password.create.impl

import kotlinx.coroutines.delay
import ru.evtatia.sdk.auth.api.ProcessType
import ru.evtatia.sdk.auth.api.account.passwordChange.PasswordChangeRepository
import ru.evtatia.sdk.auth.api.account.passwordChange.method.PasswordChangeSetPasswordErrorResponse
import ru.evtatia.sdk.auth.api.account.passwordChange.method.PasswordChangeSetPasswordRequest
import ru.evtatia.sdk.auth.api.account.passwordChange.method.PasswordChangeSetPasswordResponse
import ru.evtatia.sdk.auth.api.account.passwordChange.method.PasswordChangeSetPasswordSuccessResponse
import ru.evtatia.sdk.auth.api.model.ErrorProcessingRequest
import ru.evtatia.sdk.auth.api.model.Failure
import ru.evtatia.sdk.auth.api.model.TechnicalFailure
import ru.evtatia.sdk.auth.api.passwordRecovery.PasswordRecoveryRepository
import ru.evtatia.sdk.auth.api.registrationV2.RegistrationV2Repository
import ru.evtatia.sdk.auth.api.registrationV2.domain.RegistrationProcess
import ru.evtatia.sdk.auth.api.serverTime.ServerTimeRepository
import ru.evtatia.sdk.auth.password.create.CreatePasswordAction
import ru.evtatia.sdk.auth.password.create.PasswordCreateAction
import ru.evtatia.sdk.auth.password.create.SetPasswordErrorAction
import ru.evtatia.sdk.auth.password.create.SetPasswordFailureAction
import ru.evtatia.sdk.auth.password.create.SetPasswordSuccessAction

/**
 * passwordRecoveryRepository and serverTimeRepository are only handed to the base class; this
 * class keeps its own references to the change and registration repositories.
 */
internal class PasswordChangeInteractor(
    private val passwordChangeRepository: PasswordChangeRepository,
    passwordRecoveryRepository: PasswordRecoveryRepository,
    serverTimeRepository: ServerTimeRepository,
    private val registrationRepository: RegistrationV2Repository,
) : PasswordCreateBaseInteractor(
    passwordRecoveryRepository = passwordRecoveryRepository,
    serverTimeRepository = serverTimeRepository,
), PasswordCreateHandler {

    override suspend fun createPassword(
        action: CreatePasswordAction,
        password: String,
    ) =
        when (action.processType) {
            // Change, recovery and a registration's or an enrollment's password are
            // handled. Any other process type throws IllegalArgumentException.
            ProcessType.CHANGE_PASSWORD ->
                setPasswordWithRetry(password = password, processId = action.processId)

            ProcessType.PASSWORD_RECOVERY ->
                recoverPassword(processId = action.processId, password = password)

            ProcessType.REGISTRATION, ProcessType.ENROLLMENT ->
                registrationRepository.setPassword(action.processId, password).fold(
                    { if (it is RegistrationProcess.Failed) SetPasswordErrorAction(it.error) else SetPasswordSuccessAction(it) },
                    { SetPasswordFailureAction(it as? Failure ?: TechnicalFailure()) }
                )
            else -> throw IllegalArgumentException("no command for interaction $this")
        }

    /**
     * Calls the change endpoint up to five times and retries only while the server answers with
     * ErrorProcessingRequest. Attempts 1 to 4 may each wait and retry. On attempt 5 the check
     * attempt < 5 fails, so that fifth answer, even another ErrorProcessingRequest, is mapped and
     * returned as SetPasswordErrorAction.
     */
    suspend fun setPasswordWithRetry(
        password: String,
        processId: String,
    ): PasswordCreateAction {
        var attempt = 1

        do {
            val result = passwordChangeRepository.setPassword(
                processId,
                PasswordChangeSetPasswordRequest(password),
            )

            // Only an error response body is checked for a retry; a thrown error or a success
            // response gives null here and skips the retry.
            val errorResponse = result.getOrNull() as? PasswordChangeSetPasswordErrorResponse
            val error = errorResponse?.error

            // While the server is still processing the request, wait and try again
            if (error is ErrorProcessingRequest && attempt < 5) {
                // retryAfter is passed to delay as milliseconds. When the server gives none, the
                // next attempt starts with a zero delay.
                delay(error.retryAfter?.toLong() ?: 0)
                attempt++
            } else {
                // A thrown error becomes SetPasswordFailureAction; otherwise the response body is
                // split into a success carrying the new process or an error carrying the server
                // error.
                return result
                    .exceptionOrNull()
                    ?.let { SetPasswordFailureAction(it as Failure) }
                    ?: (result.getOrNull() as PasswordChangeSetPasswordResponse).let { response ->
                        when (response) {
                            is PasswordChangeSetPasswordSuccessResponse ->
                                SetPasswordSuccessAction(response.process)

                            is PasswordChangeSetPasswordErrorResponse ->
                                SetPasswordErrorAction(response.error)
                        }
                    }
            }
        } while (attempt < 6)

        return SetPasswordFailureAction(TechnicalFailure())
    }
}
