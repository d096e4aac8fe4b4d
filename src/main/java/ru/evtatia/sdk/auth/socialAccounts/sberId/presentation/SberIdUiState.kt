/*
 * Two stateless UI states, and only Waiting draws screen content.
 */
package ru.evtatia.sdk.auth.socialAccounts.sberId.presentation

internal sealed interface SberIdUiState {
    data object Empty : SberIdUiState
    data object Waiting : SberIdUiState
}
