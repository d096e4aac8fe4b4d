/*
 * Wires the QR auth failure screen to its view model. Effects finish the activity with a result
 * code through FailureResultLambda. Exceptions become error notices sent into a remembered channel
 * that the screen reads. Screen state comes from the route's failure, both initially and for each
 * emitted view state. The primary button and system back both send Close, while the secondary
 * button sends Retry.
 */
package ru.evtatia.sdk.auth.qrAuth.failure.presentation

import androidx.activity.compose.BackHandler
import androidx.activity.compose.LocalActivity
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalContext
import kotlinx.coroutines.channels.Channel
import ru.evtatia.sdk.auth.qrAuth.failure.QrAuthFailureEvent
import ru.evtatia.sdk.auth.qrAuth.failure.QrAuthFailureResult
import ru.evtatia.sdk.auth.qrAuth.failure.QrAuthFailureViewState
import ru.evtatia.sdk.auth.qrAuth.navigation.QrAuthRoute
import ru.evtatia.sdk.guiCompose.views.notice.Notice
import ru.evtatia.sdk.march.RuntimeViewModel
import ru.evtatia.sdk.marchcompose.extensions.observe
import ru.evtatia.sdk.marchcompose.extensions.observeFlowAsUiState

private fun onBackPressed(viewModel: RuntimeViewModel<QrAuthFailureViewState, QrAuthFailureEvent, QrAuthFailureResult>) {
    viewModel.handleAction(QrAuthFailureEvent.Close)
}

private fun toFailureState(route: QrAuthRoute.AuthFailure, it: QrAuthFailureViewState): QrAuthFailureState {
    return QrAuthFailureState(route.failure)
}

private fun onPrimaryClick(viewModel: RuntimeViewModel<QrAuthFailureViewState, QrAuthFailureEvent, QrAuthFailureResult>) {
    viewModel.handleAction(QrAuthFailureEvent.Close)
}

private fun onSecondaryClick(viewModel: RuntimeViewModel<QrAuthFailureViewState, QrAuthFailureEvent, QrAuthFailureResult>) {
    viewModel.handleAction(QrAuthFailureEvent.Retry)
}

@Composable
internal fun QrAuthFailureController(viewModel: RuntimeViewModel<QrAuthFailureViewState, QrAuthFailureEvent, QrAuthFailureResult>, route: QrAuthRoute.AuthFailure) {
    val context = LocalContext.current
    val activity = LocalActivity.current
    // Remembered so one channel survives recomposition, because the error lambda and the screen
    // must share the same instance.
    val noticeChannel = remember { Channel<Notice>() }

    // Keyed on the activity, so a new result callback is made only when the activity changes.
    val onResultFunction = remember(activity) { FailureResultLambda(activity)::invoke }
    viewModel.effects.observe(onResultFunction)

    val error = remember(noticeChannel, context) { ErrorNoticeLambda(noticeChannel, context)::invoke }
    viewModel.exceptions.observe(error)

    // Remembered per route, so the mapper stays the same object while the route is unchanged.
    val toState = remember(route) {
        val value = { state: QrAuthFailureViewState -> toFailureState(route, state) }
        value
    }
    val state: QrAuthFailureState by viewModel.states.observeFlowAsUiState(
        initial = QrAuthFailureState(route.failure),
        mapToUiState = toState
    )

    // Remembered per view model, so the screen receives stable click lambdas.
    val onPrimaryClickAction = remember(viewModel) { { onPrimaryClick(viewModel) } }
    val onSecondaryClickAction = remember(viewModel) { { onSecondaryClick(viewModel) } }

    QrAuthFailureScreen(
        state = state,
        notices = noticeChannel,
        onBack = onPrimaryClickAction,
        onRetryScan = onSecondaryClickAction,
    )

    // The system back press is routed to Close, the same event the primary button sends.
    val onBackPressedAction = remember(viewModel) { { onBackPressed(viewModel) } }
    BackHandler(onBack = onBackPressedAction)
}
