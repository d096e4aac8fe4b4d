/*
 * Password-entry action for a successful entry, carrying the resulting Process.
 */
package ru.evtatia.sdk.auth.password.enter

import ru.evtatia.sdk.auth.api.Process

internal data class EnterPasswordSuccess(val process: Process) : PasswordEnterAction()
