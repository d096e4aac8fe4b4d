/*
 * Maps each server step of the password screen to the next PasswordEnterAction. checkExpiration
 * answers with a Submit built from the CheckExpiration's fields, and that Submit is exactly the
 * input enterPassword takes. restorePassword uses the processId given at construction rather than
 * one from an action. In every method, a thrown Failure is passed on as it is and any other error
 * becomes a TechnicalFailure.
 */
package ru.evtatia.sdk.auth.password.enter.impl

import ru.evtatia.sdk.auth.api.login.LoginRepository
import ru.evtatia.sdk.auth.api.login.method.LoginEnterPasswordErrorResponse
import ru.evtatia.sdk.auth.api.login.method.LoginEnterPasswordRequest
import ru.evtatia.sdk.auth.api.login.method.LoginEnterPasswordSuccessResponse
import ru.evtatia.sdk.auth.api.model.ErrorInvalidPassword
import ru.evtatia.sdk.auth.api.model.ErrorInvalidPasswordOrAccount
import ru.evtatia.sdk.auth.api.model.Failure
import ru.evtatia.sdk.auth.api.model.FeatureFailure
import ru.evtatia.sdk.auth.api.model.TechnicalFailure
import ru.evtatia.sdk.auth.api.passwordRecovery.PasswordRecoveryRepository
import ru.evtatia.sdk.auth.api.serverTime.ServerTimeRepository
import ru.evtatia.sdk.auth.password.enter.CheckExpiration
import ru.evtatia.sdk.auth.password.enter.EnterPasswordSuccess
import ru.evtatia.sdk.auth.password.enter.PasswordEnterAction
import ru.evtatia.sdk.auth.password.enter.PasswordEnterAttemptsLeftFailure
import ru.evtatia.sdk.auth.password.enter.PasswordEnterFailure
import ru.evtatia.sdk.auth.password.enter.PasswordRecoveryFailure
import ru.evtatia.sdk.auth.password.enter.PasswordRecoverySuccess
import ru.evtatia.sdk.auth.password.enter.PasswordRecoveryTechnicalFailure
import ru.evtatia.sdk.auth.password.enter.ProcessExpired
import ru.evtatia.sdk.auth.password.enter.Submit

/**
 * Runs the password step of a login process against the account API: the password, the expiry
 * check before it and the start of password recovery for the same process.
 */
internal class PasswordEnterInteractor(
    private val loginRepository: LoginRepository,
    private val passwordRecoveryRepository: PasswordRecoveryRepository,
    private val serverTimeRepository: ServerTimeRepository,
    private val processId: String,
) : PasswordEnterApi {

    /**
     * Sends to submit.processId, not the constructor's processId. A thrown error becomes
     * PasswordEnterFailure, not the attempts-left variant.
     */
    override suspend fun enterPassword(submit: Submit): PasswordEnterAction =
        loginRepository.enterPassword(submit.processId, LoginEnterPasswordRequest(submit.password)).fold(
            onSuccess = { response ->
                when (response) {
                    is LoginEnterPasswordSuccessResponse -> EnterPasswordSuccess(response.process)
                    // A wrong password stays under the field with the attempts left; other errors
                    // are shown once.
                    is LoginEnterPasswordErrorResponse -> when (response.error) {
                        is ErrorInvalidPassword, is ErrorInvalidPasswordOrAccount ->
                            PasswordEnterAttemptsLeftFailure(FeatureFailure(response.error))
                        else -> PasswordEnterFailure(FeatureFailure(response.error))
                    }
                }
            },
            onFailure = { PasswordEnterFailure(it as? Failure ?: TechnicalFailure()) }
        )

    /**
     * Compares against server time, not device time. The check is strict, so an expireAt equal to
     * the current server time counts as expired.
     */
    override suspend fun checkExpiration(action: CheckExpiration): PasswordEnterAction =
        if (action.expireAt.isAfter(serverTimeRepository.getCurrentDateTime())) {
            // Copies the password, process type and process id unchanged, so the Submit is ready
            // for enterPassword.
            Submit(action.password, action.processType, action.processId)
        } else {
            // The login API is not called on this branch.
            ProcessExpired
        }

    /**
     * A process in the answer gives PasswordRecoverySuccess. A server error gives
     * PasswordRecoveryTechnicalFailure wrapping it in a FeatureFailure. An answer with neither, or
     * a thrown error, gives PasswordRecoveryFailure.
     */
    override suspend fun restorePassword(): PasswordEnterAction =
        passwordRecoveryRepository.start(processId).fold(
            onSuccess = { response ->
                response.process?.let { PasswordRecoverySuccess(it) }
                    ?: response.error?.let { PasswordRecoveryTechnicalFailure(FeatureFailure(it)) }
                    ?: PasswordRecoveryFailure(TechnicalFailure())
            },
            onFailure = { PasswordRecoveryFailure(it as? Failure ?: TechnicalFailure()) }
        )
}
