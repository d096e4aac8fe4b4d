/*
 * Sends a ForcedRegistrationEvent with the loading route's isForcedRegistration value to the view
 * model, but only while forcedRegistrationFlag is still false.
 */
package ru.evtatia.sdk.auth.loading.presentation

import androidx.compose.runtime.MutableState
import ru.evtatia.sdk.auth.loading.ForcedRegistrationEvent
import ru.evtatia.sdk.auth.router.AuthRoute.AuthLoading
import ru.evtatia.sdk.march.LoginEnterViewModel

internal class ForcedRegistrationCheck(
    private val router: LoginEnterViewModel,
    private val loading: AuthLoading,
    private val forcedRegistrationFlag: MutableState<Boolean>
) {
    fun check() {
        // The flag is only read here, so repeated calls keep sending until something else sets it.
        if (!forcedRegistrationFlag.value) {
            router.handleAction(ForcedRegistrationEvent(loading.isForcedRegistration))
        }
    }
}
