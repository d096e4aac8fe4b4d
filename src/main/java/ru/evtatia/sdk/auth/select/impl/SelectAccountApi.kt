package ru.evtatia.sdk.auth.select.impl

import ru.evtatia.sdk.auth.select.AccountSelectedAction
import ru.evtatia.sdk.auth.select.ChoiceAccountAction
import ru.evtatia.sdk.auth.select.ProcessCompletedAction

/**
 * Goes on with a process for the chosen account, or for a new one; the answer comes back as the
 * next action.
 */
internal interface SelectAccountApi {
    suspend fun selectAccount(action: ProcessCompletedAction): ChoiceAccountAction

    suspend fun createNewAccount(action: AccountSelectedAction): ChoiceAccountAction
}
