package ru.evtatia.sdk.auth.finishing.success.presentation

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import dialogs.IrreversibleActionDialog
import kotlinx.coroutines.channels.Channel
import ru.evtatia.sdk.auth.AuthStrings
import ru.evtatia.sdk.auth.finishing.success.Loading
import ru.evtatia.sdk.auth.finishing.success.TemporaryAuthFinishingSuccessState
import ru.evtatia.sdk.auth.finishing.success.UpdateAccount
import ru.evtatia.sdk.auth.router.AuthRoute
import ru.evtatia.sdk.auth.router.auth.AuthRouter
import ru.evtatia.sdk.auth.utils.ErrorMessageMapper
import ru.evtatia.sdk.march.LoginEnterViewModel
import ru.evtatia.sdk.marchcompose.extensions.observe
import ru.evtatia.sdk.marchcompose.extensions.observeFlowAsUiState

/**
 * Connects the view model's states, effects and exceptions to the screen and to the reset dialog.
 * finishAuthWithResult is used only for effects; finish goes straight to the screen.
 */
@Composable
internal fun AuthFinishingSuccessController(
    viewModel: LoginEnterViewModel,
    route: AuthRoute.AuthFinishingSuccess,
    resourceMapper: ErrorMessageMapper,
    navigationActions: AuthRouter,
    finishAuthWithResult: (result: Result, extraResult: ExtraResult) -> Unit,
    finish: () -> Unit,
) {
    val context = LocalContext.current
    // Saveable, so an open reset dialog stays open when the activity is recreated.
    val isResetButtonShowAccountDialog = rememberSaveable { mutableStateOf(false) }
    // Remembered so every recomposition hands the same channel to the screen and to the notice
    // shower.
    val snackbarState: Channel<Unit> = remember { Channel() }

    viewModel.effects.observe(onEvent = EffectHandler(navigationActions, route, finishAuthWithResult))
    viewModel.exceptions.observe(onEvent = NoticeShower(snackbarState, context))

    // LoadingState is shown until the view model emits its first state.
    val screenState by viewModel.states.observeFlowAsUiState(LoadingState) {
        it.toAuthFinishingSuccessState(resourceMapper)
    }

    AuthFinishingSuccessScreen(
        state = screenState,
        snackbarState = snackbarState,
        onClickReset = { isResetButtonShowAccountDialog.value = true },
        retryBlock = RetryAcquireHandler(viewModel, route, isResetButtonShowAccountDialog),
        primaryButtonClick = { viewModel.dispatchFinishEvent(route) },
        secondaryButtonClick = RetryAcquireBinding(viewModel, route, isResetButtonShowAccountDialog),
        finish = finish,
    )

    // Confirmation dialog opened by the reset click
    if (isResetButtonShowAccountDialog.value) {
        // Composed only while the flag is true. Every handler here and on the screen receives the
        // same flag state.
        IrreversibleActionDialog(
            title = stringResource(AuthStrings.resetDialogTitle),
            content = stringResource(AuthStrings.resetDialogContent),
            confirmButtonText = stringResource(AuthStrings.resetDialogConfirm),
            dismissButtonText = stringResource(AuthStrings.resetDialogDismiss),
            isCancelable = true,
            onPreClick = ResetAuthAction(router = navigationActions),
            onMainAction = RetryAcquireRouter(
                viewModel = viewModel,
                route = route,
                isResetButtonShowAccountDialog = isResetButtonShowAccountDialog,
            ),
            onSecondaryAction = AcquireRetry(viewModel, route, isResetButtonShowAccountDialog),
        )
    }

    // With a constant key this runs once when the controller enters composition and is not
    // restarted on recomposition.
    LaunchedEffect(
        key1 = null,
        block = AuthStartDispatcher(route = route, viewModel = viewModel)
    )
}

/**
 * The primary button sends the process type, token and social binding result carried by the route.
 */
private fun LoginEnterViewModel.dispatchFinishEvent(route: AuthRoute.AuthFinishingSuccess) =
    handleAction(UpdateAccount(
        processType = route.processType,
        accessToken = route.accessToken,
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
        message = resourceMapper.getFailureMessage(failure),
    )
    is ru.evtatia.sdk.auth.finishing.success.ErrorAcquire -> ErrorAcquire(resourceMapper.getFailureMessage(failure))
}
