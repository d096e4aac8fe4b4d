/*
 * Holds the failure screen's state; the Content object carries no data.
 */
package ru.evtatia.sdk.auth.oauth.failure.presentation

internal sealed interface OauthFailureUiState {
    data object Content : OauthFailureUiState
}
