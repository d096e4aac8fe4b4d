/*
 * Holds the screen's only state shape: separate progress flags for registration and login.
 */
package ru.evtatia.sdk.auth.oauth.notFound.presentation

sealed interface OauthNotFoundUiState {
    data class Content(
        val isRegistrationProgress: Boolean,
        val isLoginProgress: Boolean
    ) : OauthNotFoundUiState
}
