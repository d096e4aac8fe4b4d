package ru.evtatia.sdk.auth.password.create.impl

import ru.evtatia.sdk.auth.password.create.CreatePasswordAction
import ru.evtatia.sdk.auth.password.create.FormState
import ru.evtatia.sdk.auth.password.create.PasswordCreateAction
import ru.evtatia.sdk.auth.password.create.SubmitAction

internal interface PasswordCreateApi {
    /**
     * Sets [password] for the action's process; the answer comes back as the next action.
     */
    suspend fun createPassword(action: CreatePasswordAction, password: String): PasswordCreateAction

    suspend fun validatePassword(password: String): PasswordCreateAction

    suspend fun submitPassword(action: SubmitAction, state: FormState): PasswordCreateAction
}
