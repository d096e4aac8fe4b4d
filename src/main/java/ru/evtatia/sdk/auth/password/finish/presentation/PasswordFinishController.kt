/*
 * Wires the password-finish screen to its view model. State events become view states for the
 * screen, effects go to an effect handler, and exceptions become error notices in a channel that
 * the screen reads. Launcher results and the action click become view-model actions. On first
 * composition the route's process type is dispatched, and the loading state shows until the first
 * event arrives.
 */
package ru.evtatia.sdk.auth.password.finish.presentation

import android.app.Activity
import android.content.Context
import androidx.activity.compose.BackHandler
import androidx.activity.compose.LocalActivity
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalContext
import kotlinx.coroutines.channels.Channel
import ru.evtatia.sdk.auth.Config
import ru.evtatia.sdk.auth.password.finish.ActivityResultCanceled
import ru.evtatia.sdk.auth.password.finish.ActivityResultReceived
import ru.evtatia.sdk.auth.password.finish.BackPressed
import ru.evtatia.sdk.auth.password.finish.FormReady
import ru.evtatia.sdk.auth.password.finish.PasswordFinishAction
import ru.evtatia.sdk.auth.password.finish.PasswordFinishEffect
import ru.evtatia.sdk.auth.password.finish.PasswordFinishEvent
import ru.evtatia.sdk.auth.password.finish.Processing
import ru.evtatia.sdk.auth.router.AuthRoute
import ru.evtatia.sdk.auth.router.auth.AuthRouter
import ru.evtatia.sdk.guiCompose.views.notice.Notice
import ru.evtatia.sdk.march.RuntimeViewModel
import ru.evtatia.sdk.marchcompose.extensions.observe
import ru.evtatia.sdk.marchcompose.extensions.observeFlowAsUiState

internal typealias PasswordFinishViewModel = RuntimeViewModel<PasswordFinishEvent, PasswordFinishAction, PasswordFinishEffect>

/**
 * Each event maps to exactly one view state: a ready form shows the form, and processing shows
 * loading.
 */
private fun PasswordFinishEvent.toViewState(): PasswordFinishViewState = when (this) {
    is FormReady -> PasswordFinishFormState
    is Processing -> PasswordFinishLoadingState
}

@Composable
internal fun PasswordFinishController(
    viewModel: PasswordFinishViewModel,
    route: AuthRoute.PasswordFinish,
    config: Config,
    navigationActions: AuthRouter,
) {
    val context: Context = LocalContext.current
    val activity = LocalActivity.current
    // Rendezvous channel kept across recompositions, so each send suspends until the screen
    // receives that notice.
    val errors = remember { Channel<Notice>() }
    val launcher = rememberLauncherForActivityResult(
        contract = ActivityResultContracts.StartActivityForResult(),
        onResult = {
            onActivityResult(viewModel, it)
        }
    )

    // Rebuilt only when one of these keys changes, so effects always use the current context,
    // launcher and activity.
    val effectHandler = remember(
        config,
        navigationActions,
        context,
        launcher,
        activity,
    ) {
        PasswordFinishEffectHandler(
            config,
            navigationActions,
            context,
            launcher,
            activity,
        )
    }

    viewModel.effects.observe { effectHandler.effect(it) }

    val noticeCollector = remember(errors, context) {
        ErrorNoticeCollector(
            errors = errors,
            context = context
        )
    }

    viewModel.exceptions.observe { noticeCollector.label() }

    val state by viewModel.states.observeFlowAsUiState<PasswordFinishEvent, PasswordFinishViewState>(
        initial = PasswordFinishLoadingState,
        mapToUiState = { event ->
            event.toViewState()
        },
    )

    // The screen's own back callback finishes the activity directly, while the action click goes
    // through the view model as BackPressed.
    PasswordFinishScreen(
        state = state,
        notices = errors,
        onBack = remember(activity) { FinishActivityAction(activity) },
        onActionClick = { onBackPressed(viewModel) },
    )

    // The system back gesture bypasses the view model and finishes the activity at once.
    BackHandler(onBack = { finishProcess(activity) })

    // A constant key runs this once when the controller enters composition, and not again on each
    // recomposition.
    LaunchedEffect(null) {
        ProcessTypeDispatcher(viewModel, route).dispatch()
    }
}

/**
 * Sets result code 100 with no data, then finishes. When there is no activity, nothing happens.
 */
private fun finishProcess(activity: Activity?) {
    activity?.apply {
        setResult(100, null)
        finish()
    }
}

private fun onBackPressed(viewModel: PasswordFinishViewModel) {
    viewModel.handleAction(BackPressed)
}

/**
 * A RESULT_OK result with no intent data dispatches nothing. Any other result code, cancel
 * included, dispatches ActivityResultCanceled.
 */
private fun onActivityResult(viewModel: PasswordFinishViewModel, result: ActivityResult) {
    if (result.resultCode == Activity.RESULT_OK) {
        result.data?.let { intent -> viewModel.handleAction(ActivityResultReceived(intent)) }
    } else {
        viewModel.handleAction(ActivityResultCanceled)
    }
}
