/*
 * Password-entry action carrying the new text of the password field.
 */
package ru.evtatia.sdk.auth.password.enter

internal data class PasswordChanged(
    val password: String
) : PasswordEnterAction()
