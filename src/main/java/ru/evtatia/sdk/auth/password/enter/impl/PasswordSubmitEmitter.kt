/*
 * Turns a successful password entry into a ShowNextStep effect on the reducer, carrying the
 * action's process forward.
 */
package ru.evtatia.sdk.auth.password.enter.impl

import ru.evtatia.sdk.auth.password.enter.EnterPasswordSuccess
import ru.evtatia.sdk.auth.password.enter.ShowNextStep

internal class PasswordSubmitEmitter(
    private val feature: PasswordEnterReducer,
    private val action: EnterPasswordSuccess
) {
    suspend fun emit() {
        feature.showEffect(ShowNextStep(action.process))
    }
}
