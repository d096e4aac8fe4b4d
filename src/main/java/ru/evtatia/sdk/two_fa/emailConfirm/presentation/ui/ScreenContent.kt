/*
 * Fills the space inside the scaffold paddings and centers one of three layouts chosen by the
 * screen state. These are a progress indicator while loading, the code-entry form for content, or
 * an error panel. Code, resend and confirm callbacks are passed only to the form.
 */
package ru.evtatia.sdk.two_fa.emailConfirm.presentation.ui

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import ru.evtatia.sdk.two_fa.utils.Error
import ru.evtatia.sdk.two_fa.utils.Indicator

@Composable
internal fun ScreenContent(
    paddings: PaddingValues,
    state: EmailConfirmState,
    onCodeChanged: (String) -> Unit,
    onCodeResend: () -> Unit,
    onConfirm: () -> Unit
) {
    Box(
        modifier = Modifier
            .fillMaxSize()
            .padding(paddings),
        contentAlignment = Alignment.Center
    ) {
        when (state) {
            is EmailConfirmState.InitialState -> {
                Indicator()
            }

            is EmailConfirmState.Content -> {
                ContentState(state, onCodeChanged, onCodeResend, onConfirm)
            }

            is EmailConfirmState.InitialError -> {
                // The error panel takes subtitle, action text, title and action in that order; the
                // title is null for failures other than server unavailability.
                Error(
                    state.subtitleText,
                    state.actionText,
                    state.titleText,
                    state.onAction
                )
            }
        }
    }
}
