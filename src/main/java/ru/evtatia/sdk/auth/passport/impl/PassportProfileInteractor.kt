package ru.evtatia.sdk.auth.passport.impl

import ru.evtatia.sdk.auth.api.ProcessType
import ru.evtatia.sdk.auth.api.account.AccountRepository
import ru.evtatia.sdk.auth.api.account.model.UserAccount
import ru.evtatia.sdk.auth.api.account.phoneChange.model.PhoneChangeProcessEnterPhone
import ru.evtatia.sdk.auth.api.model.Failure
import ru.evtatia.sdk.auth.passport.AccountFailed
import ru.evtatia.sdk.auth.passport.AccountSuccess
import ru.evtatia.sdk.auth.passport.ChangeStarted
import ru.evtatia.sdk.auth.passport.PassportEvent
import ru.evtatia.sdk.auth.passport.StartChangeFailed
import ru.evtatia.sdk.auth.router.AuthRoute

/**
 * The account API calls of the profile screen, each answered with the event the screen goes on
 * with; [accessToken] is the signed-in account's token.
 */
internal class PassportProfileInteractor(
    private val repository: AccountRepository,
    private val accessToken: () -> String,
) {
    /** The account, read again after the change of [processType] when one has just ended. */
    suspend fun load(processType: ProcessType? = null): PassportEvent = repository.getAccount(accessToken()).fold(
        onSuccess = { AccountSuccess(it, processType) },
        onFailure = { AccountFailed(it as Failure) }
    )

    /** The email change starts with the entry of the new email. */
    suspend fun startEmailChange(): PassportEvent = repository.startEmailChange(accessToken()).fold(
        onSuccess = { ChangeStarted(AuthRoute.EmailEnter(it.processId, ProcessType.CHANGE_EMAIL)) },
        onFailure = { StartChangeFailed(it as Failure) }
    )

    /** The password change starts with the new password. */
    suspend fun startPasswordChange(account: UserAccount): PassportEvent =
        repository.startPasswordChange(accessToken()).fold(
            onSuccess = {
                ChangeStarted(AuthRoute.PasswordCreate(it.processId, ProcessType.CHANGE_PASSWORD, account.email.title != null))
            },
            onFailure = { StartChangeFailed(it as Failure) }
        )

    /** The phone change starts with the entry of the new phone, in the countries it offers. */
    suspend fun startPhoneChange(): PassportEvent = repository.startPhoneChange(accessToken()).fold(
        onSuccess = {
            val countries = (it as? PhoneChangeProcessEnterPhone)?.countryCallingCodes.orEmpty()
            ChangeStarted(AuthRoute.PhoneEnter(it.processId, ProcessType.CHANGE_PHONE, countryCallingCodes = countries))
        },
        onFailure = { StartChangeFailed(it as Failure) }
    )
}
