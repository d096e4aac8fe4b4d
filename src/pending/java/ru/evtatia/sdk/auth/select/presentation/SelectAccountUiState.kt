/*
 * Sealed UI state with a single case, Content, so a when over it needs no else branch.
 */
package ru.evtatia.sdk.auth.select.presentation

import androidx.compose.runtime.Stable

sealed interface SelectAccountUiState {
    @Stable
    data object Content : SelectAccountUiState
}
