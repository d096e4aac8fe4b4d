package ru.evtatia.sdk.auth.password.enter.impl

import ru.evtatia.sdk.auth.password.enter.CheckExpiration
import ru.evtatia.sdk.auth.password.enter.PasswordEnterAction
import ru.evtatia.sdk.auth.password.enter.Submit

internal interface PasswordEnterApi {
    /**
     * Sends the password; the answer comes back as the next action.
     */
    suspend fun enterPassword(submit: Submit): PasswordEnterAction

    suspend fun checkExpiration(action: CheckExpiration): PasswordEnterAction

    suspend fun restorePassword(): PasswordEnterAction
}
