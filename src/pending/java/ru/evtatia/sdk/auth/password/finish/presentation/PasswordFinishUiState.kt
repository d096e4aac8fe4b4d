/*
 * Two stateless variants the password finish screen renders: Content or Login.
 */
package ru.evtatia.sdk.auth.password.finish.presentation

internal sealed interface PasswordFinishUiState {
    data object Content : PasswordFinishUiState
    data object Login : PasswordFinishUiState
}
