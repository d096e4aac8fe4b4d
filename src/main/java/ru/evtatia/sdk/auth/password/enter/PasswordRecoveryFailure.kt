/*
 * Password-entry action wrapping the Failure from a failed password recovery.
 */
package ru.evtatia.sdk.auth.password.enter

import ru.evtatia.sdk.auth.api.model.Failure

internal data class PasswordRecoveryFailure(val failure: Failure) : PasswordEnterAction()
