package ru.evtatia.sdk.auth.password.enter.impl

import ru.evtatia.sdk.auth.password.enter.PasswordEnterEffect
import ru.evtatia.sdk.auth.password.enter.PasswordRecoverySuccess

internal class PasswordRetryEmitter(
    private val feature: PasswordEnterReducer,
    private val action: PasswordRecoverySuccess
) {
    /**
     * Successful recovery moves on through the ShowPasswordRecovery effect, as the reducer sends it.
     */
    suspend fun emit() {
        feature.showEffect(PasswordEnterEffect.ShowPasswordRecovery(action.process))
    }
}
