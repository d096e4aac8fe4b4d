/*
 * Password-entry action carrying the PasswordRecoveryProcess of a successful recovery.
 */
package ru.evtatia.sdk.auth.password.enter

import ru.evtatia.sdk.auth.api.passwordRecovery.model.PasswordRecoveryProcess

internal data class PasswordRecoverySuccess(val process: PasswordRecoveryProcess) : PasswordEnterAction()
