package ru.evtatia.sdk.auth.finishing.success.presentation

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import kotlinx.coroutines.channels.Channel
import ru.evtatia.sdk.auth.AuthStrings
import ru.evtatia.sdk.auth.api.account.model.UserAccount
import ru.evtatia.sdk.auth.finishing.success.Action
import ru.evtatia.sdk.auth.finishing.success.Event
import ru.evtatia.sdk.auth.finishing.success.FinishingViewState
import ru.evtatia.sdk.auth.finishing.success.Loading
import ru.evtatia.sdk.auth.finishing.success.TemporaryAuthFinishingSuccessState
import ru.evtatia.sdk.auth.finishing.success.UpdateAccount
import ru.evtatia.sdk.auth.router.AuthRoute
import ru.evtatia.sdk.auth.router.auth.AuthRouter
import ru.evtatia.sdk.auth.utils.ErrorMessageMapper
import ru.evtatia.sdk.guiCompose.views.notice.Notice
import ru.evtatia.sdk.march.RuntimeViewModel
import ui.dialogs.YmAlertDialog
import ru.evtatia.sdk.marchcompose.extensions.observe
import ru.evtatia.sdk.marchcompose.extensions.observeFlowAsUiState

internal typealias AuthFinishingSuccessViewModel = RuntimeViewModel<FinishingViewState, Action, Event>

/**
 * Connects the view model's states, effects and exceptions to the screen and to the reset dialog.
 * finishAuthWithResult gets the access token and the account when the process is finished; finish
 * goes straight to the screen.
 */
@Composable
internal fun AuthFinishingSuccessController(
    viewModel: AuthFinishingSuccessViewModel,
    route: AuthRoute.AuthFinishingSuccess,
    resourceMapper: ErrorMessageMapper,
    navigationActions: AuthRouter,
    finishAuthWithResult: (accessToken: String, userAccount: UserAccount) -> Unit,
    finish: () -> Unit,
) {
    val context = LocalContext.current
    // Saveable, so an open reset dialog stays open when the activity is recreated.
    val isResetButtonShowAccountDialog = rememberSaveable { mutableStateOf(false) }
    // Remembered so every recomposition hands the same channel to the screen and to the notice
    // shower.
    val snackbarState: Channel<Notice> = remember { Channel() }

    viewModel.effects.observe(EffectHandler(navigationActions, route, finishAuthWithResult)::invoke)
    viewModel.exceptions.observe(NoticeShower(snackbarState, context)::show)

    // LoadingState is shown until the view model emits its first state.
    val screenState by viewModel.states.observeFlowAsUiState(LoadingState) {
        it.toAuthFinishingSuccessState(resourceMapper)
    }

    AuthFinishingSuccessScreen(
        state = screenState,
        notices = snackbarState,
        onReject = { isResetButtonShowAccountDialog.value = true },
        onAccess = RetryAcquireBinding(viewModel, route, isResetButtonShowAccountDialog),
        onReloadAccount = { viewModel.dispatchFinishEvent(route, (screenState as? ErrorAccount)?.accessToken) },
        onReloadAcquire = RetryAcquireHandler(viewModel, route, isResetButtonShowAccountDialog),
        onBack = finish,
    )

    // Confirmation dialog opened by the reset click
    if (isResetButtonShowAccountDialog.value) {
        // Composed only while the flag is true. Every handler here and on the screen receives the
        // same flag state.
        // Confirming resets the flow to its start; keeping the access, or leaving the dialog,
        // acquires it again.
        YmAlertDialog(
            title = stringResource(AuthStrings.resetDialogTitle),
            message = stringResource(AuthStrings.resetDialogContent),
            positiveText = stringResource(AuthStrings.resetDialogConfirm),
            negativeText = stringResource(AuthStrings.resetDialogDismiss),
            isPositiveEnabled = true,
            isNegativeEnabled = true,
            onPositiveClick = ResetAuthAction(router = navigationActions),
            onNegativeClick = AcquireRetry(viewModel, route, isResetButtonShowAccountDialog),
            onDismissRequest = RetryAcquireRouter(
                viewModel = viewModel,
                route = route,
                loading = isResetButtonShowAccountDialog,
            ),
        )
    }

    // With a constant key this runs once when the controller enters composition and is not
    // restarted on recomposition.
    LaunchedEffect(key1 = null) {
        AuthStartDispatcher(route = route, viewModel = viewModel).dispatch()
    }
}

/**
 * Loading the account again sends the process type and social binding result carried by the route,
 * with the token that the failed load had (the route's own token when the flow started with one).
 */
private fun AuthFinishingSuccessViewModel.dispatchFinishEvent(route: AuthRoute.AuthFinishingSuccess, accessToken: String?) =
    handleAction(UpdateAccount(
        processType = route.processType,
        accessToken = accessToken ?: route.accessToken,
        bindSocialAccountResult = route.bindSocialAccountResult,
    ))

/**
 * Maps the domain state to the state shown on the screen.
 */
internal fun TemporaryAuthFinishingSuccessState.toAuthFinishingSuccessState(
    resourceMapper: ErrorMessageMapper,
): AuthFinishingSuccessState = when (this) {
    is Loading -> LoadingState
    is ru.evtatia.sdk.auth.finishing.success.Content -> Content(applicationInfo)
    is ru.evtatia.sdk.auth.finishing.success.ErrorAccount -> ErrorAccount(
        accessToken = accessToken,
        failure = resourceMapper.getFailureMessage(failure),
    )
    is ru.evtatia.sdk.auth.finishing.success.ErrorAcquire -> ErrorAcquire(resourceMapper.getFailureMessage(failure))
}
