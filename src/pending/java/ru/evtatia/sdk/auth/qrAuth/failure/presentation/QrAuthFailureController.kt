/*
 * Connects a view model to QrAuthFailureScreen: values from f2 are forwarded to showEffect, and
 * any value from g2 becomes the default error notice sent on a channel the screen reads. The state
 * from h2 is mapped into a UI state using the given failure, and retry clicks send RetryScan
 * through i2.
 */
package ru.evtatia.sdk.auth.qrAuth.failure.presentation

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalContext
import kotlinx.coroutines.channels.Channel
import ru.evtatia.sdk.auth.R
import ru.evtatia.sdk.auth.api.model.Failure
import ru.evtatia.sdk.auth.qrAuth.failure.QrAuthFailureContract
import ru.evtatia.sdk.guiCompose.views.notice.Notice
import ru.evtatia.sdk.march.f_2
import ru.evtatia.sdk.marchcompose.extensions.a
import ru.evtatia.sdk.marchcompose.extensions.b

@Composable
fun QrAuthFailureController(
    viewModel: f_2<QrAuthFailureContract.State, QrAuthFailureContract.Action, QrAuthFailureContract.Effect>,
    failure: Failure?,
    onBack: () -> Unit,
    showEffect: (QrAuthFailureContract.Effect) -> Unit
) {

    // Read during composition so the error lambda below can resolve the string resource.
    val ctx = LocalContext.current

    // UI notices (Compose-only)
    val uiMessages = remember { Channel<Notice>(capacity = Channel.RENDEZVOUS) }

    viewModel.f2().a { effect -> showEffect(effect) }

    // Errors: any exception is shown as the default error notice
    viewModel.g2().a { _ ->
        uiMessages.send(Notice.b(ctx.getString(R.string.auth_default_error)))
    }

    // Content(failure) is passed with the mapper as a starting value, and each state is mapped
    // with the same failure, which may be null.
    val uiState = viewModel.h2()
        .b(QrAuthFailureUiState.Content(failure)) { state -> state.mapToUiState(failure) }
        .value

    // Keyed on viewModel, so the screen gets the same lambda across recompositions until the view
    // model changes.
    val onRetry = remember(viewModel) {
        { viewModel.i2(QrAuthFailureContract.Action.RetryScan) }
    }

    QrAuthFailureScreen(
        uiState = uiState,
        messages = uiMessages,
        onBack = onBack,
        onRetryClick = onRetry
    )
}
