/*
 * Builds the screen body as a lambda that takes padding and fills a padded, full-size box with the
 * content, progress or error view that the state selects.
 */
package ru.evtatia.sdk.auth.finishing.success.presentation

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

/**
 * The state is captured when the lambda is built, so a new state needs a new lambda. The primary
 * and secondary actions reach only the content view, and retry and dismiss reach only the error
 * view.
 */
internal fun screenContent(
    state: AuthFinishingSuccessState,
    onPrimaryAction: () -> Unit,
    onSecondaryAction: () -> Unit,
    onRetryAction: () -> Unit,
    onDismissAction: () -> Unit,
): @Composable (PaddingValues) -> Unit = { padding ->
    Box(modifier = Modifier
        .padding(padding)
        .fillMaxSize()) {
        // Every state of the message type, whatever its kind, gets the same retry and dismiss
        // handlers.
        when (state) {
            is Content -> ContentState(
                data = state,
                onPrimaryAction = onPrimaryAction,
                onSecondaryAction = onSecondaryAction,
            )
            is LoadingState -> ProgressState()
            is AuthFinishingSuccessMessage -> ErrorState(
                data = state,
                onRetryAction = onRetryAction,
                onDismissAction = onDismissAction,
            )
        }
    }
}
