package ru.evtatia.sdk.auth.router.auth

import androidx.compose.runtime.mutableStateListOf
import ru.evtatia.sdk.auth.api.Process
import ru.evtatia.sdk.auth.api.ProcessType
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
}
