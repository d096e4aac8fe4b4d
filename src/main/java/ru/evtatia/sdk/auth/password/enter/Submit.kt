/*
 * Password-entry action submitting a password together with its process type and id.
 */
package ru.evtatia.sdk.auth.password.enter

import ru.evtatia.sdk.auth.api.ProcessType

internal data class Submit(
    val password: String,
    val processType: ProcessType,
    val processId: String
) : PasswordEnterAction()
