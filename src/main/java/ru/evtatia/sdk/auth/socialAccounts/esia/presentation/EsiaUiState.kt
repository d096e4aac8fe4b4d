/*
 * Two data-less screen states, Waiting and Empty, that the screen switches on.
 */
package ru.evtatia.sdk.auth.socialAccounts.esia.presentation

internal sealed interface EsiaUiState {
    data object Waiting : EsiaUiState
    data object Empty : EsiaUiState
}
