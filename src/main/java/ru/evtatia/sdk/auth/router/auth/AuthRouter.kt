package ru.evtatia.sdk.auth.router.auth

import androidx.compose.runtime.mutableStateListOf
import ru.evtatia.sdk.auth.api.Process
import ru.evtatia.sdk.auth.api.ProcessType
import ru.evtatia.sdk.auth.api.deserializer.WrappedOffsetDateTime
import ru.evtatia.sdk.auth.api.login.model.LoginProcess
import ru.evtatia.sdk.auth.api.login.model.LoginProcessAcceptTerms
import ru.evtatia.sdk.auth.api.login.model.LoginProcessChooseAccount
import ru.evtatia.sdk.auth.api.login.model.LoginProcessConfirmEmail
import ru.evtatia.sdk.auth.api.login.model.LoginProcessConfirmPhone
import ru.evtatia.sdk.auth.api.login.model.LoginProcessEnterIdentifier
import ru.evtatia.sdk.auth.api.login.model.LoginProcessEnterPassword
import ru.evtatia.sdk.auth.api.model.ErrorInvalidOauthSecret
import ru.evtatia.sdk.auth.api.model.ProcessError
import ru.evtatia.sdk.auth.api.passwordRecovery.model.PasswordRecoveryProcess
import ru.evtatia.sdk.auth.api.passwordRecovery.model.PasswordRecoveryProcessChooseAccount
import ru.evtatia.sdk.auth.api.passwordRecovery.model.PasswordRecoveryProcessConfirmEmail
import ru.evtatia.sdk.auth.api.passwordRecovery.model.PasswordRecoveryProcessConfirmPhone
import ru.evtatia.sdk.auth.api.passwordRecovery.model.PasswordRecoveryProcessEnterPhone
import ru.evtatia.sdk.auth.api.passwordRecovery.model.PasswordRecoveryProcessFailure
import ru.evtatia.sdk.auth.api.registrationV2.domain.RegistrationProcess
import ru.evtatia.sdk.auth.api.account.emailChange.model.EmailChangeProcessConfirmEmail
import ru.evtatia.sdk.auth.api.account.phoneChange.model.PhoneChangeProcess
import ru.evtatia.sdk.auth.api.account.phoneChange.model.PhoneChangeProcessConfirmPhone
import ru.evtatia.sdk.auth.router.AuthNavRoute
import ru.evtatia.sdk.auth.router.AuthRoute

/**
 * Navigation of the auth flow: a back stack of routes whose last one is the screen shown (a host
 * composes [current]; the list is Compose state). [onClose] ends the flow, e.g. finishes the host
 * activity.
 */
class AuthRouter(start: AuthNavRoute, private val onClose: () -> Unit) {

    val backStack = mutableStateListOf(start)

    val current: AuthNavRoute
        get() = backStack.last()

    /**
     * Shows [route] after [from]; [from] stays below it only if it is added to the back stack.
     */
    fun navigate(route: AuthNavRoute, from: AuthNavRoute) {
        if (!from.isAddedToBackStack) {
            val index = backStack.lastIndexOf(from)
            if (index >= 0) backStack.removeAt(index)
        }
        backStack.add(route)
    }

    /**
     * Returns to the route below; on the first route the flow is closed.
     */
    fun back() {
        if (backStack.size > 1) backStack.removeAt(backStack.lastIndex) else close()
    }

    fun close() = onClose()

    /**
     * Shows the screen of the step that [process] waits for, after [from]; a process past its
     * steps goes on to its finishing.
     */
    fun showProcess(process: LoginProcess, from: AuthNavRoute) = navigate(
        when (process) {
            is LoginProcessEnterIdentifier ->
                AuthRoute.LoginEnter(process.processId, ProcessType.LOGIN, WrappedOffsetDateTime(process.expireAt))
            is LoginProcessEnterPassword ->
                AuthRoute.PasswordEnter(process.processId, ProcessType.LOGIN, WrappedOffsetDateTime(process.expireAt))
            is LoginProcessChooseAccount ->
                AuthRoute.SelectAccount(process.processId, ProcessType.LOGIN, process.accounts, WrappedOffsetDateTime(process.expireAt))
            is LoginProcessAcceptTerms -> AuthRoute.AcceptTerms(process.processId, ProcessType.LOGIN)
            is LoginProcessConfirmEmail -> AuthRoute.EmailConfirm(
                process.processId, ProcessType.LOGIN, process.email, process.secretLength,
                WrappedOffsetDateTime(process.expireAt), WrappedOffsetDateTime(process.nextResendFrom)
            )
            is LoginProcessConfirmPhone -> AuthRoute.PhoneConfirm(
                process.processId, ProcessType.LOGIN, process.phone, process.secretLength,
                WrappedOffsetDateTime(process.expireAt), WrappedOffsetDateTime(process.nextResendFrom)
            )
            else -> AuthRoute.AuthFinishingSuccess(process.processId, ProcessType.LOGIN)
        },
        from
    )

    /**
     * Shows why a process was refused: a refused OAuth secret on the OAuth failure screen, any other
     * error on the finishing failure screen.
     */
    fun showFailure(error: ProcessError, from: AuthNavRoute) =
        navigate(if (error is ErrorInvalidOauthSecret) AuthRoute.OauthFailure else AuthRoute.AuthFinishingFailure(error), from)

    /**
     * Shows the first stage of a started registration: its email, phone or password entry; a
     * refused registration shows why.
     */
    fun showRegistration(process: RegistrationProcess, from: AuthNavRoute) = showNextRegistrationStep(process, from)

    /**
     * Shows the stage that a registration (or an enrollment, [processType]) waits in: its email,
     * phone or password entry; a finished one goes on to its finishing, a refused one shows why.
     */
    fun showNextRegistrationStep(process: RegistrationProcess, from: AuthNavRoute, processType: ProcessType = ProcessType.REGISTRATION) {
        when (process) {
            is RegistrationProcess.Failed -> showFailure(process.error, from)
            is RegistrationProcess.NextStage -> when (process.stage) {
                "SET_PHONE" -> navigate(AuthRoute.PhoneEnter(process.processId, processType), from)
                "SET_PASSWORD" -> navigate(AuthRoute.PasswordCreate(process.processId, processType), from)
                "REGISTERED" -> openRegistered(process.processId, from, processType)
                else -> navigate(AuthRoute.EmailEnter(process.processId, processType), from)
            }
        }
    }

    /**
     * Goes on with the step that [process] waits for after [from]; a registration's stage keeps
     * the [processType] of the flow (a registration or an enrollment).
     */
    fun openProcess(process: Any, from: AuthNavRoute, processType: ProcessType) =
        if (process is RegistrationProcess) showNextRegistrationStep(process, from, processType) else openProcessStep(process, from)

    /**
     * The registration [processId] is done: its finishing acquires the new account's token.
     */
    fun openRegistered(processId: String, from: AuthNavRoute, processType: ProcessType = ProcessType.REGISTRATION) =
        navigate(AuthRoute.AuthFinishingSuccess(processId, processType), from)

    /**
     * The OAuth failure screen's exit: the flow ends.
     */
    fun closeOauthFailure() = close()

    /**
     * Signs in again from the start of a login.
     */
    fun navigateToLogin() = navigate(AuthRoute.AuthLoading(), current)

    /**
     * Starts the flow again from its first route.
     */
    fun reset() {
        while (backStack.size > 1) backStack.removeAt(backStack.lastIndex)
    }

    /**
     * Shows the step that [process] goes on with: a login's step as [showProcess] shows it, an
     * email change's code, a password recovery's step (its new password once past its steps); any
     * other process ends in its finishing.
     */
    fun navigate(process: Process, from: AuthNavRoute) = when (process) {
        is LoginProcess -> showProcess(process, from)
        is RegistrationProcess -> showNextRegistrationStep(process, from)
        is EmailChangeProcessConfirmEmail -> openProcessStep(process, from)
        is PasswordRecoveryProcess -> showRecoveryStep(process, from)
        else -> navigate(AuthRoute.AuthFinishingSuccess(process.processId, process.processType), from)
    }

    private fun showRecoveryStep(process: PasswordRecoveryProcess, from: AuthNavRoute) {
        val type = ProcessType.PASSWORD_RECOVERY
        if (process is PasswordRecoveryProcessFailure) return showFailure(process.error, from)
        navigate(
            when (process) {
                is PasswordRecoveryProcessConfirmEmail -> AuthRoute.EmailConfirm(
                    process.processId, type, process.email, process.secretLength,
                    WrappedOffsetDateTime(process.expireAt), WrappedOffsetDateTime(process.nextResendFrom)
                )
                is PasswordRecoveryProcessEnterPhone ->
                    AuthRoute.PhoneEnter(process.processId, type, WrappedOffsetDateTime(process.expireAt), process.countryCallingCodes)
                is PasswordRecoveryProcessConfirmPhone -> AuthRoute.PhoneConfirm(
                    process.processId, type, process.phone, process.secretLength,
                    WrappedOffsetDateTime(process.expireAt), WrappedOffsetDateTime(process.nextResendFrom)
                )
                is PasswordRecoveryProcessChooseAccount ->
                    AuthRoute.SelectAccount(process.processId, type, process.accounts, WrappedOffsetDateTime(process.expireAt))
                else -> AuthRoute.PasswordCreate(process.processId, type)
            },
            from
        )
    }

    /**
     * Shows the screen of the step that [process] waits for, after [from].
     */
    fun openProcessStep(process: Any, from: AuthNavRoute) {
        when (process) {
            is EmailChangeProcessConfirmEmail -> navigate(
                AuthRoute.EmailConfirm(
                    processId = process.processId,
                    processType = ProcessType.CHANGE_EMAIL,
                    email = process.email,
                    secretLength = process.secretLength,
                    expireAt = WrappedOffsetDateTime(process.expireAt),
                    nextResendFrom = WrappedOffsetDateTime(process.nextResendFrom),
                ),
                from
            )
            // The phone change's SMS code; a change past its steps reloads the account, as
            // the email change does, and ends in the profile.
            is PhoneChangeProcessConfirmPhone -> navigate(
                AuthRoute.PhoneConfirm(
                    processId = process.processId,
                    processType = ProcessType.CHANGE_PHONE,
                    phone = process.phone,
                    secretLength = process.secretLength,
                    expireAt = WrappedOffsetDateTime(process.expireAt),
                    nextResendFrom = WrappedOffsetDateTime(process.nextResendFrom),
                ),
                from
            )
            is PhoneChangeProcess -> navigate(AuthRoute.AuthFinishingSuccess(process.processId, ProcessType.CHANGE_PHONE), from)
            is Process -> navigate(process, from)
        }
    }

    /**
     * Ends a change started from the profile: the steps above the profile leave, and
     * [profile] takes its place, its account read anew.
     */
    fun showChangedProfile(profile: AuthRoute.PassportProfile) {
        val index = backStack.indexOfLast { it is AuthRoute.PassportProfile }
        if (index < 0) return close()
        while (backStack.size > index) backStack.removeAt(backStack.lastIndex)
        backStack.add(profile)
    }
}
