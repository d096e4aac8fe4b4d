package ru.evtatia.sdk.auth.password.enter.impl

import ru.evtatia.sdk.auth.password.enter.PasswordRecoverySuccess
import ru.evtatia.sdk.auth.password.enter.ShowNextStep

internal class PasswordRetryEmitter(
    private val feature: PasswordEnterReducer,
    private val action: PasswordRecoverySuccess
) {
    /**
     * Successful recovery moves on through the same ShowNextStep effect as submit.
     */
    suspend fun emit() {
        feature.showEffect(ShowNextStep(action.process))
    }
}
