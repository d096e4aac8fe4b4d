package ru.evtatia.sdk.auth.qrAuth.info.presentation

import android.app.Activity
import android.content.Context
import androidx.activity.compose.BackHandler
import androidx.activity.compose.LocalActivity
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalContext
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.WorkManager
import androidx.work.workDataOf
import kotlinx.coroutines.channels.Channel
import ru.evtatia.sdk.auth.Config
import ru.evtatia.sdk.auth.AuthStrings
import ru.evtatia.sdk.auth.qrAuth.QrAuthDeclineWorker
import ru.evtatia.sdk.auth.qrAuth.info.Accept
import ru.evtatia.sdk.auth.qrAuth.info.Cancel
import ru.evtatia.sdk.auth.qrAuth.info.Cancelled
import ru.evtatia.sdk.auth.qrAuth.info.DismissEffect
import ru.evtatia.sdk.auth.qrAuth.info.ErrorAccept
import ru.evtatia.sdk.auth.qrAuth.info.ErrorInfo
import ru.evtatia.sdk.auth.qrAuth.info.Failed
import ru.evtatia.sdk.auth.qrAuth.info.LoadInfo
import ru.evtatia.sdk.auth.qrAuth.info.LoadingState
import ru.evtatia.sdk.auth.qrAuth.info.QrAuthEvent
import ru.evtatia.sdk.auth.qrAuth.info.QrAuthInfoEffect
import ru.evtatia.sdk.auth.qrAuth.info.QrAuthInfoState
import ru.evtatia.sdk.auth.qrAuth.info.Succeeded
import ru.evtatia.sdk.auth.qrAuth.info.Content
import ru.evtatia.sdk.auth.qrAuth.navigation.QrAuthRoute.AuthInfo
import ru.evtatia.sdk.auth.utils.ErrorMessageMapper
import ru.evtatia.sdk.guiCompose.views.notice.Notice
import ru.evtatia.sdk.march.RuntimeViewModel
import ru.evtatia.sdk.marchcompose.extensions.observe
import ru.evtatia.sdk.marchcompose.extensions.observeFlowAsUiState

/**
 * Sends dismiss event via a view model.
 *
 * @param viewModel a view model to send an event to.
 */
private fun sendDismiss(viewModel: RuntimeViewModel<QrAuthInfoState, QrAuthEvent, QrAuthInfoEffect>) {
    viewModel.handleAction(DismissEffect)
}

/**
 * Sends load info event via a view model.
 *
 * @param viewModel a view model to send an event to.
 * @param route auth info route.
 */
private fun sendDecline(viewModel: RuntimeViewModel<QrAuthInfoState, QrAuthEvent, QrAuthInfoEffect>, route: AuthInfo) {
    // Sends the same LoadInfo event as the first load, for this route's process id.
    viewModel.handleAction(LoadInfo(route.processId))
}

/**
 * Maps domain state to view state via resource mapper.
 *
 * @param resourceMapper error resource mapper.
 * @param state domain state.
 * @return mapped view state.
 */
private fun toViewState(resourceMapper: ErrorMessageMapper, state: QrAuthInfoState): QrAuthInfoUiState {
    return when (state) {
        is Content -> QrAuthInfoUiState.Content(state.info)
        is LoadingState -> QrAuthInfoUiState.Progress
        is ErrorInfo -> QrAuthInfoUiState.ErrorInfo(resourceMapper.getFailureMessage(state.failure))
        is ErrorAccept -> QrAuthInfoUiState.ErrorAccept(resourceMapper.getFailureMessage(state.failure))
    }
}

/**
 * Enqueues decline worker for a not completed flow.
 *
 * @param route auth info route.
 * @param config the auth configuration.
 * @param context the context to perform an action.
 */
private fun enqueueDeclineWorker(
    route: AuthInfo,
    config: Config,
    context: Context
) {
    // The worker gets these values only through these string keys. WorkManager Data returns null
    // or the default for a key that was never set.
    val workData = workDataOf(
        "processId" to route.processId,
        "applicationUserAgent" to config.applicationUserAgent,
        "logoutToken" to config.accessToken,
        "logoutBaseURL" to config.apiHost,
        "isDebugMode" to config.isDebugMode,
    )
    val declineRequest = OneTimeWorkRequestBuilder<QrAuthDeclineWorker>()
        .setInputData(workData)
        .build()
    // Not unique work: each call queues a separate request, and WorkManager keeps it after the
    // activity finishes.
    WorkManager.getInstance(context).enqueue(declineRequest)
}

/**
 * Sends back press event via view model.
 *
 * @param viewModel a view model to send an event to.
 */
private fun sendBackPressed(viewModel: RuntimeViewModel<QrAuthInfoState, QrAuthEvent, QrAuthInfoEffect>) {
    viewModel.handleAction(Cancel)
}

/**
 * Sends accept event via a view model.
 *
 * @param viewModel a view model to send an event to.
 * @param route auth info route.
 */
private fun sendOpenAuth(viewModel: RuntimeViewModel<QrAuthInfoState, QrAuthEvent, QrAuthInfoEffect>, route: AuthInfo) {
    viewModel.handleAction(Accept(route.processId))
}

/**
 * Sends cancel event via a view model.
 *
 * @param viewModel a view model to send an event to.
 */
private fun sendCancel(viewModel: RuntimeViewModel<QrAuthInfoState, QrAuthEvent, QrAuthInfoEffect>) {
    viewModel.handleAction(Cancel)
}

/**
 * Qr auth info controller.
 *
 * @param viewModel a view model performs an action.
 * @param route auth info data.
 * @param config auth configuration.
 * @param resourceMapper error mapper.
 * @param showFailureScreen a callback to open failure screen.
 * @param showSuccessScreen a callback to open sucess screen.
 */
@Composable
internal fun QrAuthInfoController(
    viewModel: RuntimeViewModel<QrAuthInfoState, QrAuthEvent, QrAuthInfoEffect>,
    route: AuthInfo,
    config: Config,
    resourceMapper: ErrorMessageMapper,
    showFailureScreen: (Throwable) -> Unit,
    showSuccessScreen: () -> Unit,
) {
    val context = LocalContext.current
    val activity = LocalActivity.current

    // remember keeps one channel across recompositions. A rendezvous Channel makes each send wait
    // until the screen receives the notice.
    val channel = remember { Channel<Notice>() }
    viewModel.effects.observe { effect ->
        when (effect) {
            is Cancelled -> {
                // Queued before finishing, so the process is declined even though the activity
                // closes right after.
                enqueueDeclineWorker(route, config, context)
                // LocalActivity may be null. Then no result is set and nothing finishes, but the
                // decline is still queued.
                activity?.let {
                    it.setResult(Activity.RESULT_CANCELED)
                    it.finish()
                }
            }
            is Failed -> {
                // A failure also declines the process before the failure screen opens. Success
                // queues no decline.
                enqueueDeclineWorker(route, config, context)

                showFailureScreen(effect.failure)
            }
            is Succeeded -> {
                showSuccessScreen()
            }
        }
    }

    viewModel.exceptions.observe {
        // The text is resolved from the current context each time, and the send waits until the
        // screen takes the notice.
        channel.send(Notice.error(context.getString(AuthStrings.failureNotice)))
    }

    // LoadingScreenState is shown until the first domain state arrives.
    val state = viewModel.states.observeFlowAsUiState(QrAuthInfoUiState.Progress) {
        toViewState(resourceMapper, it)
    }.value
    val qrAuthConfig = config.qrAuthConfig

    QrAuthInfoScreen(
        state = state,
        notices = channel,
        config = qrAuthConfig,
        onBack = { sendCancel(viewModel) },
        onAcceptClick = { sendOpenAuth(viewModel, route) },
        onDenyClick = { sendDismiss(viewModel) },
        onLoadInfoClick = { sendDecline(viewModel, route) },
    )

    BackHandler {
        // Back sends the same Cancel event as the cancel button, so both end the same way.
        sendBackPressed(viewModel)
    }
    // Keyed on Unit, so it runs once when this enters composition, not on every recomposition.
    LaunchedEffect(Unit) { viewModel.handleAction(LoadInfo(route.processId)) }
}
