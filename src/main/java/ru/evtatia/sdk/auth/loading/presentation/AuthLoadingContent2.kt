/*
 * Renders the body of the auth loading screen in a full-size box inset by the caller's padding,
 * centring one view chosen from the UI state.
 */
package ru.evtatia.sdk.auth.loading.presentation

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier

@Composable
internal fun AuthLoadingContent2(
    state: AuthLoadingUiState,
    onRetry: () -> Unit,
    onCancel: () -> Unit,
    padding: PaddingValues
) {
    Box(
        modifier = Modifier
            .fillMaxSize()
            .padding(padding),
        contentAlignment = Alignment.Center
    ) {
        // The state's type picks the view, and an Error is passed whole to ErrorState with its
        // reload action mapped to onRetry.
        when (state) {
            is AuthLoadingUiState.Progress -> ProgressState()

            is AuthLoadingUiState.Error -> ErrorState(
                error = state,
                onReload = onRetry,
                onCancel = onCancel
            )
        }
    }
}
