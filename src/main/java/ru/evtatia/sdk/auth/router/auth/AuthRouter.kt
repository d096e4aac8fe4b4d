package ru.evtatia.sdk.auth.router.auth

import androidx.compose.runtime.mutableStateListOf
import ru.evtatia.sdk.auth.api.Process
import ru.evtatia.sdk.auth.api.ProcessType
import ru.evtatia.sdk.auth.api.deserializer.WrappedOffsetDateTime
import ru.evtatia.sdk.auth.api.login.model.LoginProcess
import ru.evtatia.sdk.auth.api.login.model.LoginProcessEnterIdentifier
import ru.evtatia.sdk.auth.api.login.model.LoginProcessEnterPassword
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
     * steps goes on as [navigate] shows it.
     */
    fun showProcess(process: LoginProcess, from: AuthNavRoute) = when (process) {
        is LoginProcessEnterIdentifier ->
            navigate(AuthRoute.LoginEnter(process.processId, ProcessType.LOGIN, WrappedOffsetDateTime(process.expireAt)), from)
        is LoginProcessEnterPassword ->
            navigate(AuthRoute.PasswordEnter(process.processId, ProcessType.LOGIN, WrappedOffsetDateTime(process.expireAt)), from)
        else -> navigate(process, from)
    }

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
     * Shows the step that [process] goes on with: a login ends in its finishing, a password
     * recovery asks for the new password.
     */
    fun navigate(process: Process, from: AuthNavRoute) = navigate(
        when (process.processType) {
            ProcessType.PASSWORD_RECOVERY -> AuthRoute.PasswordCreate(process.processId, process.processType)
            else -> AuthRoute.AuthFinishingSuccess(process.processId, process.processType)
        },
        from
    )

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
            // part A15: the phone change's SMS code; a change past its steps ends in the profile.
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
            is PhoneChangeProcess -> showChangedProfile(AuthRoute.PassportProfile(processType = ProcessType.CHANGE_PHONE))
        }
    }

    /**
     * Ends a change started from the profile (part A15): the steps above the profile leave, and
     * [profile] takes its place, its account read anew.
     */
    fun showChangedProfile(profile: AuthRoute.PassportProfile) {
        val index = backStack.indexOfLast { it is AuthRoute.PassportProfile }
        if (index < 0) return close()
        while (backStack.size > index) backStack.removeAt(backStack.lastIndex)
        backStack.add(profile)
    }
}
