/*
 * Password-entry action wrapping the Failure from a failed password entry.
 */
package ru.evtatia.sdk.auth.password.enter

import ru.evtatia.sdk.auth.api.model.Failure

internal data class PasswordEnterFailure(val failure: Failure) : PasswordEnterAction()
