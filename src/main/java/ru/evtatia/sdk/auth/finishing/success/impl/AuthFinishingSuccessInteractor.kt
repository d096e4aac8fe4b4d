/*
 * Turns the repositories' answers into actions for the finishing reducer, so results and failures
 * both come back as actions. A failure becomes FailAcquire or FailAccount carrying a Failure, and
 * any throwable that is not a Failure becomes TechnicalFailure. The flow is acquire first: its
 * LoadAccount makes the reducer call loadAccount next, with the token acquire got. The class keeps
 * no state between calls.
 */
package ru.evtatia.sdk.auth.finishing.success.impl

import ru.evtatia.sdk.auth.api.ProcessType
import ru.evtatia.sdk.auth.api.account.AccountRepository
import ru.evtatia.sdk.auth.api.account.socialAccount.model.BindSocialAccountResult
import ru.evtatia.sdk.auth.api.login.LoginRepository
import ru.evtatia.sdk.auth.api.login.method.LoginAcquireAuthorizationErrorResponse
import ru.evtatia.sdk.auth.api.login.method.LoginAcquireAuthorizationSuccessResponse
import ru.evtatia.sdk.auth.api.model.Failure
import ru.evtatia.sdk.auth.api.model.FeatureFailure
import ru.evtatia.sdk.auth.api.model.IllegalParametersFailure
import ru.evtatia.sdk.auth.api.model.TechnicalFailure
import ru.evtatia.sdk.auth.api.registrationV2.RegistrationV2Repository
import ru.evtatia.sdk.auth.finishing.success.NextRegistrationStep
import ru.evtatia.sdk.auth.finishing.success.Action
import ru.evtatia.sdk.auth.finishing.success.FailAccount
import ru.evtatia.sdk.auth.finishing.success.FailAcquire
import ru.evtatia.sdk.auth.finishing.success.LoadAccount
import ru.evtatia.sdk.auth.finishing.success.SuccessAccount

/**
 * The finishing steps against the account API: the access token of a finished login process, then
 * the account that it signs in.
 */
internal class AuthFinishingSuccessInteractor(
    private val loginRepository: LoginRepository,
    private val accountRepository: AccountRepository,
    private val registrationRepository: RegistrationV2Repository,
) {

    /**
     * A login or a registration or enrollment hands out an access token here; a
     * registration that still waits for a stage goes on with it; any other process fails with
     * [IllegalParametersFailure].
     */
    suspend fun acquire(processType: ProcessType, processId: String): Action =
        if (processType == ProcessType.REGISTRATION || processType == ProcessType.ENROLLMENT) {
            // A registration answer with a token goes to the account load even when it also
            // carries a process; only without a token does the pending process go on, and with
            // neither the acquire fails as TechnicalFailure. For example, token "t" plus a process
            // gives LoadAccount with "t". No bind result is passed on this path.
            registrationRepository.acquireAuthorization(processId).fold(
                onSuccess = { result ->
                    result.accessToken?.let { LoadAccount(processType, it, null) }
                        ?: result.process?.let { NextRegistrationStep(it) }
                        ?: FailAcquire(TechnicalFailure())
                },
                onFailure = { FailAcquire(it as? Failure ?: TechnicalFailure()) }
            )
        } else if (processType != ProcessType.LOGIN) {
            // Any type other than REGISTRATION, ENROLLMENT and LOGIN ends here without a server
            // call.
            FailAcquire(IllegalParametersFailure())
        } else {
            // A login error response is wrapped in FeatureFailure, which the reducer turns into
            // the failure-screen effect rather than its retry state; a thrown failure stays a
            // plain Failure and so lands in the retry state.
            loginRepository.acquireAuthorization(processId).fold(
                onSuccess = { response ->
                    when (response) {
                        is LoginAcquireAuthorizationSuccessResponse -> LoadAccount(processType, response.accessToken, null)
                        is LoginAcquireAuthorizationErrorResponse -> FailAcquire(FeatureFailure(response.error))
                    }
                },
                onFailure = { FailAcquire(it as? Failure ?: TechnicalFailure()) }
            )
        }

    /**
     * Passes processType, the token and bindSocialAccountResult through unchanged. On success the
     * reducer can finish with the token and the account; on failure the token is kept in
     * FailAccount, and the reducer stores it in ErrorAccount.
     */
    suspend fun loadAccount(
        processType: ProcessType,
        accessToken: String,
        bindSocialAccountResult: BindSocialAccountResult?,
    ): Action = accountRepository.getAccount(accessToken).fold(
        onSuccess = { SuccessAccount(processType, accessToken, it, bindSocialAccountResult) },
        onFailure = { FailAccount(processType, accessToken, it as? Failure ?: TechnicalFailure()) }
    )
}
