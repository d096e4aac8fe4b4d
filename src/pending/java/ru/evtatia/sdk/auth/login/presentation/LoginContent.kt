/*
 * Login view state with the entered login and a progress flag. Its hash combines the isProgress
 * hash times 31 with the login hash, and it prints as "Content(...)".
 */
package ru.evtatia.sdk.auth.login.presentation

internal data class LoginContent(
    val login: String,
    val isProgress: Boolean
) : LoginEnterViewState {

    override fun hashCode(): Int = isProgress.hashCode() * 31 + login.hashCode()

    override fun toString(): String = "Content(isProgress=" + isProgress + ", login=" + login + ")"
}
