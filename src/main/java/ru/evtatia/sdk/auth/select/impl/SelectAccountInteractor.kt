/*
 * Implements SelectAccountApi by sending a tapped account, or a request for a new one, to the
 * server and wrapping the Process that comes back in ChoiceAccountSelectAction. selectAccount
 * picks its route by processType: the recovery repository is called directly, and every other type
 * goes through the choose-account executor with a callback. createNewAccount always goes through
 * the enrollment executor. An error response, or a failed result from getOrThrow, reaches the
 * caller as a thrown exception and never as an action, so callers must catch it.
 */
package ru.evtatia.sdk.auth.select.impl

import ru.evtatia.sdk.auth.api.ProcessType
import ru.evtatia.sdk.auth.api.account.select.commands.ChooseAccountCommand
import ru.evtatia.sdk.auth.api.account.select.commands.ChooseAccountCommandExecutor
import ru.evtatia.sdk.auth.api.account.select.commands.EnrollmentCommand
import ru.evtatia.sdk.auth.api.account.select.commands.EnrollmentCommandExecutor
import ru.evtatia.sdk.auth.api.enrollment.method.EnrollmentSuggestAccountContinueErrorResponse
import ru.evtatia.sdk.auth.api.enrollment.method.EnrollmentSuggestAccountContinueSuccessResponse
import ru.evtatia.sdk.auth.api.enrollment.model.EnrollmentProcess
import ru.evtatia.sdk.auth.api.login.method.LoginChooseAccountErrorResponse
import ru.evtatia.sdk.auth.api.login.method.LoginChooseAccountSuccessResponse
import ru.evtatia.sdk.auth.api.model.FeatureFailure
import ru.evtatia.sdk.auth.api.passwordRecovery.PasswordRecoveryRepository
import ru.evtatia.sdk.auth.api.passwordRecovery.method.PasswordRecoveryChooseAccountErrorResponse
import ru.evtatia.sdk.auth.api.passwordRecovery.method.PasswordRecoveryChooseAccountSuccessResponse
import ru.evtatia.sdk.auth.api.passwordRecovery.model.PasswordRecoveryProcess
import ru.evtatia.sdk.auth.select.AccountSelectedAction
import ru.evtatia.sdk.auth.select.ChoiceAccountAction
import ru.evtatia.sdk.auth.select.ChoiceAccountSelectAction
import ru.evtatia.sdk.auth.select.ProcessCompletedAction

/**
 * Sends the chosen account to the process's server step: the login's choose-account (retried while
 * the server still processes it), the recovery's choose-account, or the enrollment's continue with
 * a new account. A refused step fails with its [FeatureFailure].
 */
internal class SelectAccountInteractor(
    private val chooseAccountExecutor: ChooseAccountCommandExecutor<ChoiceAccountAction>,
    private val enrollmentExecutor: EnrollmentCommandExecutor<ChoiceAccountAction>,
    private val passwordRecoveryRepository: PasswordRecoveryRepository,
) : SelectAccountApi {

    /**
     * processResult, the tapped account's uid, is sent together with processId, and expireAt is
     * not sent; the result is always a ChoiceAccountSelectAction unless an exception is thrown.
     */
    override suspend fun selectAccount(action: ProcessCompletedAction): ChoiceAccountAction =
        when (action.processType) {
            // Only PASSWORD_RECOVERY skips the executor: the repository is called once, and a
            // success keeps only the response's processId in a new PasswordRecoveryProcess. Any
            // other type, enrollment and registration included, goes to the login choose-account
            // command.
            ProcessType.PASSWORD_RECOVERY ->
                when (val response = passwordRecoveryRepository.chooseAccount(action.processId, action.processResult).getOrThrow()) {
                    is PasswordRecoveryChooseAccountSuccessResponse -> ChoiceAccountSelectAction(PasswordRecoveryProcess(response.processId))
                    is PasswordRecoveryChooseAccountErrorResponse -> throw FeatureFailure(response.error)
                }

            else -> chooseAccountExecutor.execute(ChooseAccountCommand(action.processResult, action.processId) { result ->
                when (val response = result.getOrThrow()) {
                    is LoginChooseAccountSuccessResponse -> ChoiceAccountSelectAction(response.process)
                    is LoginChooseAccountErrorResponse -> throw FeatureFailure(response.error)
                }
            })
        }

    /**
     * Only processId is sent; prefilledEmail, isAddedToBackStack and processType are ignored. A
     * success becomes an EnrollmentProcess holding the response's processId, and the executor's
     * result is this method's result.
     */
    override suspend fun createNewAccount(action: AccountSelectedAction): ChoiceAccountAction =
        enrollmentExecutor.execute(EnrollmentCommand(action.processId) { result ->
            when (val response = result.getOrThrow()) {
                is EnrollmentSuggestAccountContinueSuccessResponse -> ChoiceAccountSelectAction(EnrollmentProcess(response.processId))
                is EnrollmentSuggestAccountContinueErrorResponse -> throw FeatureFailure(response.error)
            }
        })
}
