/*
 * Connects the email-confirmation screen to LoginEnterViewModel in both directions. View-model
 * states pass through mapToViewState into Content values that EmailConfirmScreen draws. User
 * callbacks go through the small private helpers into handleAction. Effects are routed to a
 * remembered notice channel, the router, the saveable expire-dialog flag and the wait-confirmation
 * sheet data, and those two flags decide what is composed below the screen. StartTimerAction is
 * sent once when the controller enters composition.
 */
@file:OptIn(ExperimentalMaterial3Api::class)

package ru.evtatia.sdk.auth.email.confirm.presentation

import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.SheetState
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.platform.LocalContext

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.channels.Channel

import ru.evtatia.sdk.auth.Config
import ru.evtatia.sdk.auth.R
import ru.evtatia.sdk.auth.RemoteConfig
import ru.evtatia.sdk.auth.ResultData
import ru.evtatia.sdk.auth.api.model.toFailure
import ru.evtatia.sdk.auth.email.confirm.BackPressedAction
import ru.evtatia.sdk.auth.email.confirm.CodeEnteredAction
import ru.evtatia.sdk.auth.email.confirm.CodeInputState
import ru.evtatia.sdk.auth.email.confirm.CodeSentAction
import ru.evtatia.sdk.auth.email.confirm.ConfirmCodeState
import ru.evtatia.sdk.auth.email.confirm.EmailConfirmState
import ru.evtatia.sdk.auth.email.confirm.LoadingState
import ru.evtatia.sdk.auth.email.confirm.OpenMailAction
import ru.evtatia.sdk.auth.email.confirm.RetryAction
import ru.evtatia.sdk.auth.email.confirm.SheetStateChangedAction
import ru.evtatia.sdk.auth.email.confirm.ShowExpireDialog
import ru.evtatia.sdk.auth.email.confirm.ShowFailure
import ru.evtatia.sdk.auth.email.confirm.ShowHelp
import ru.evtatia.sdk.auth.email.confirm.ShowNextStep
import ru.evtatia.sdk.auth.email.confirm.ShowWaitConfirmation
import ru.evtatia.sdk.auth.email.confirm.StartTimerAction
import ru.evtatia.sdk.auth.email.confirm.TapOnAnotherEmailAction
import ru.evtatia.sdk.auth.email.confirm.TimerTickAction
import ru.evtatia.sdk.auth.router.AuthRoute
import ru.evtatia.sdk.auth.router.auth.AuthRouter
import ru.evtatia.sdk.auth.ui.compose.ExpireDialog
import ru.evtatia.sdk.auth.utils.ErrorMessageMapper
import ru.evtatia.sdk.auth.waitConfirm.presentation.WaitConfirmationBottomSheet
import ru.evtatia.sdk.auth.waitConfirm.presentation.WaitConfirmationBottomSheetData
import ru.evtatia.sdk.guiCompose.theme.bottomSheets.hideModalBottomSheet
import ru.evtatia.sdk.guiCompose.views.notice.Notice
import ru.evtatia.sdk.march.LoginEnterViewModel
import ru.evtatia.sdk.marchcompose.extensions.observe
import ru.evtatia.sdk.marchcompose.extensions.observeFlowAsUiState

/**
 * Creates the saveable visibility flag of the expire dialog.
 */
private fun createVisibilityState(): MutableState<Boolean> {
    return mutableStateOf(false)
}

/**
 * Hides the wait-confirmation bottom sheet and clears its data afterwards.
 */
private fun dismissWaitConfirmation(
    sheetState: SheetState,
    coroutineScope: CoroutineScope,
    waitState: MutableState<WaitConfirmationBottomSheetData?>
) {
    hideModalBottomSheet(sheetState, coroutineScope) { clearWaitState(waitState) }
}

/**
 * Hides the expire dialog.
 */
private fun hideExpireDialog(isExpireDialogVisible: MutableState<Boolean>) {
    isExpireDialogVisible.value = false
}

/**
 * Clears wait-confirmation data state.
 */
private fun <T> clearWaitState(waitState: MutableState<T?>) {
    waitState.value = null
}

private fun onCancelClick(viewModel: LoginEnterViewModel) {
    viewModel.handleAction(BackPressedAction)
}

private fun onRetryClick(viewModel: LoginEnterViewModel, screen: AuthRoute.EmailConfirm) {
    // expireAt.value is read at click time, so each retry sends the current expiry rather than one
    // captured when composition ran.
    viewModel.handleAction(RetryAction(screen.processType, screen.processId, screen.expireAt.value))
}

/**
 * Confirms the expire dialog.
 */
private fun onExpireDialogConfirm(viewModel: LoginEnterViewModel) {
    viewModel.handleAction(OpenMailAction)
}

private fun onChangeEmailClick(viewModel: LoginEnterViewModel, screen: AuthRoute.EmailConfirm) {
    viewModel.handleAction(
        TimerTickAction(
            processType = screen.processType,
            processId = screen.processId,
        )
    )
}

private fun onBackClick(viewModel: LoginEnterViewModel) {
    viewModel.handleAction(TapOnAnotherEmailAction)
}

/**
 * Resend email confirmation action.
 */
private fun onResendClick(viewModel: LoginEnterViewModel, screen: AuthRoute.EmailConfirm) {
    viewModel.handleAction(
        CodeSentAction(
            processType = screen.processType,
            processId = screen.processId,
        )
    )
}

private fun onSheetStateChanged(viewModel: LoginEnterViewModel, isVisible: Boolean) {
    viewModel.handleAction(SheetStateChangedAction(isVisible))
}

/**
 * Fires on entering secret code.
 */
private fun onCodeEntered(viewModel: LoginEnterViewModel, screen: AuthRoute.EmailConfirm, it: String) {
    // The route's secretLength is sent with the raw text, so the view model receives the expected
    // length alongside what was typed.
    viewModel.handleAction(CodeEnteredAction(it, screen.secretLength))
}

/**
 * Each state becomes Content with two positional flags: ConfirmCodeState gives (true, false),
 * CodeInputState gives (false, false) and LoadingState gives (false, true). Loading never carries
 * an error message, and in the other states a null error gives a null message.
 */
private fun mapToViewState(
    errorMessageMapper: ErrorMessageMapper,
    screen: AuthRoute.EmailConfirm,
    state: EmailConfirmState
): ScreenState {
    val email = screen.email
    // Email and nextResendFrom come from the route, not from the state, and are read again on
    // every mapped emission.
    val nextAvailableFrom = screen.nextResendFrom.value
    return when (state) {
        is ConfirmCodeState -> Content(
            state.code,
            email,
            nextAvailableFrom,
            true,
            false,
            state.isResendAvailable,
            state.error?.let { errorMessageMapper.getFailureMessage(it.toFailure()) },
        )

        is CodeInputState -> Content(
            state.code,
            email,
            nextAvailableFrom,
            false,
            false,
            state.isResendAvailable,
            state.error?.let { errorMessageMapper.getFailureMessage(it.toFailure()) },
        )

        is LoadingState -> Content(
            state.code,
            email,
            nextAvailableFrom,
            false,
            true,
            state.isResendAvailable,
            null,
        )
    }
}

@Suppress("kotlin:S107", "LongParameterList")
@Composable
fun EmailConfirmController(
    viewModel: LoginEnterViewModel,
    route: AuthRoute.EmailConfirm,
    resultData: ResultData,
    remoteConfig: RemoteConfig?,
    resourceMapper: ErrorMessageMapper,
    productType: Config.ProductType,
    navigationActions: AuthRouter,
    showHelp: () -> Unit,
) {
    val context = LocalContext.current
    // The channel is remembered, so every effect and exception sends to the one channel that
    // EmailConfirmScreen consumes. With default rendezvous capacity, each send waits for a
    // receiver.
    val notices = remember { Channel<Notice>() }
    val coroutineScope = rememberCoroutineScope()
    // Plain remember, unlike the saveable dialog flag, so sheet data is not restored after a
    // configuration change.
    val waitState: MutableState<WaitConfirmationBottomSheetData?> = remember {
        mutableStateOf(null)
    }
    val sheetState = rememberModalBottomSheetState()
    val isExpireDialogVisible = rememberSaveable { createVisibilityState() }

    // Each effect kind goes to exactly one target: a failure notice, navigation with the route and
    // resultData, sheet data, the dialog flag, or the help callback.
    viewModel.effects.observe { effect ->
        when (effect) {
            is ShowFailure -> notices.send(Notice.Error(resourceMapper.getFailureMessage(effect.failure)))
            is ShowNextStep -> navigationActions.toNextStep(effect.process, route, resultData)
            is ShowWaitConfirmation -> waitState.value = effect.data
            ShowExpireDialog -> isExpireDialogVisible.value = true
            ShowHelp -> showHelp()
        }
    }
    // Any exception is shown as the same generic error string, whatever its cause.
    viewModel.exceptions.observe {
        notices.send(Notice.Error(context.getString(R.string.auth_default_error)))
    }

    // InitialState is shown until the first state arrives, and each later state is mapped through
    // mapToViewState with this route.
    val observedState by viewModel.states.observeFlowAsUiState(InitialState) {
        mapToViewState(
            errorMessageMapper = resourceMapper,
            screen = route,
            state = it
        )
    }

    // The callbacks capture viewModel and route, so every screen event reaches handleAction
    // through the helpers above. Back navigation goes straight to the router.
    EmailConfirmScreen(
        observedState,
        notices,
        route.isCurrentUserAccountEmail,
        remoteConfig,
        route.processType,
        productType,
        { onBackClick(viewModel = viewModel) },
        { onCodeEntered(viewModel = viewModel, screen = route, it = it) },
        { onSheetStateChanged(viewModel = viewModel, isVisible = it) },
        { onResendClick(viewModel = viewModel, screen = route) },
        { onRetryClick(viewModel = viewModel, screen = route) },
        { onCancelClick(viewModel = viewModel) },
        { onChangeEmailClick(viewModel = viewModel, screen = route) },
        navigationActions::back,
    )

    // Confirming sends OpenMailAction, and dismissing only clears the flag, which removes the
    // dialog on the next recomposition.
    if (isExpireDialogVisible.value) {
        ExpireDialog(
            resourceMapper,
            route.processType,
            { onExpireDialogConfirm(viewModel = viewModel) },
            { hideExpireDialog(isExpireDialogVisible = isExpireDialogVisible) },
        )
    }

    // The sheet is composed only while data is present, so a ShowWaitConfirmation effect opens it
    // and dismissWaitConfirmation closes it.
    waitState.value?.let {
        WaitConfirmationBottomSheet(
            it,
            sheetState,
            {
                dismissWaitConfirmation(
                    sheetState = sheetState,
                    coroutineScope = coroutineScope,
                    waitState = waitState,
                )
            },
        )
    }

    // The Unit key runs this once each time the controller enters composition, not on
    // recompositions, and seeds the timer from the route's nextResendFrom.
    LaunchedEffect(Unit) {
        viewModel.handleAction(StartTimerAction(route.nextResendFrom.value))
    }
}
