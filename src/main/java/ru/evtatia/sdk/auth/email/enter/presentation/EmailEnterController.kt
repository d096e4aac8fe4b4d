/*
 * Runs the email-entry step of the auth flow in Compose by connecting a RuntimeViewModel to the
 * screen, an expiry dialog and a wait-confirmation bottom sheet. User input reaches the view model
 * as actions through the small private helpers. Emitted states are mapped to a Content view state.
 * Each effect goes to an EmailEnterEffectHandler, which gets the shared notice channel, the dialog
 * flag, the sheet content and the activity launcher, and shows or hides UI by writing to them.
 * When the launched activity returns, the process either goes on or the router goes back.
 */
package ru.evtatia.sdk.auth.email.enter.presentation

import android.app.Activity
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.SheetState
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.platform.LocalContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.channels.Channel
import ru.evtatia.sdk.auth.Config
import ru.evtatia.sdk.auth.RemoteConfig
import ru.evtatia.sdk.auth.api.model.toFailure
import ru.evtatia.sdk.auth.email.enter.EmailEnterAction
import ru.evtatia.sdk.auth.email.enter.EmailEnterEffect
import ru.evtatia.sdk.auth.email.enter.EmailEnterState
import ru.evtatia.sdk.auth.email.enter.BackAction
import ru.evtatia.sdk.auth.email.enter.ConfirmEmailAction
import ru.evtatia.sdk.auth.email.enter.ContinueProcessAction
import ru.evtatia.sdk.auth.email.enter.EmailChangedAction
import ru.evtatia.sdk.auth.email.enter.EmailEnterContentState
import ru.evtatia.sdk.auth.email.enter.EmailEnterProgressState
import ru.evtatia.sdk.auth.router.AuthRoute
import ru.evtatia.sdk.auth.router.auth.AuthRouter
import ru.evtatia.sdk.auth.ui.compose.ExpireDialog
import ru.evtatia.sdk.auth.utils.ErrorMessageMapper
import ru.evtatia.sdk.auth.waitConfirm.presentation.WaitConfirmationBottomSheet
import ru.evtatia.sdk.auth.waitConfirm.presentation.WaitConfirmationBottomSheetData
import ru.evtatia.sdk.guiCompose.theme.bottomSheets.dismiss
import ru.evtatia.sdk.guiCompose.views.notice.Notice
import ru.evtatia.sdk.march.RuntimeViewModel
import ru.evtatia.sdk.marchcompose.extensions.observe
import ru.evtatia.sdk.marchcompose.extensions.observeFlowAsUiState

/**
 * Animates the sheet closed in the given scope; the sheet's own dismiss request ends up here.
 */
@OptIn(ExperimentalMaterial3Api::class)
private fun hideWaitConfirmSheet(
    state: SheetState,
    scope: CoroutineScope,
    waitConfirmState: MutableState<WaitConfirmationBottomSheetData?>,
) {
    // Content is cleared through dismiss's callback, not before the call, because a
    // null content removes WaitConfirmationBottomSheet from composition.
    state.dismiss(scope) { clearWaitConfirm(waitConfirmState) }
}

private fun onBackClick(viewModel: RuntimeViewModel<EmailEnterState, EmailEnterAction, EmailEnterEffect>) {
    viewModel.handleAction(BackAction)
}

private fun onEmailChanged(viewModel: RuntimeViewModel<EmailEnterState, EmailEnterAction, EmailEnterEffect>, it: String) {
    viewModel.handleAction(EmailChangedAction(it))
}

/**
 * Passes the route's process type, process id and the unwrapped expiry value; when expireAt is
 * null, null is sent.
 */
private fun requestConfirmation(viewModel: RuntimeViewModel<EmailEnterState, EmailEnterAction, EmailEnterEffect>, enter: AuthRoute.EmailEnter) {
    viewModel.handleAction(
        ConfirmEmailAction(
            enter.processType,
            enter.processId,
            enter.expireAt?.value,
        )
    )
}

@OptIn(ExperimentalMaterial3Api::class)
@Composable
internal fun EmailEnterController(
    viewModel: RuntimeViewModel<EmailEnterState, EmailEnterAction, EmailEnterEffect>,
    route: AuthRoute.EmailEnter,
    config: Config,
    remoteConfig: RemoteConfig,
    resourceMapper: ErrorMessageMapper,
    navigationActions: AuthRouter,
) {
    val context = LocalContext.current
    // A default Channel is a rendezvous channel, so a send suspends until the screen receives the
    // notice. Both the effect handler and the exception handler write to it.
    val notices = remember { Channel<Notice>() }
    val scope = rememberCoroutineScope()
    // A non-null value means the wait-confirmation sheet is shown. The effect handler sets it and
    // clearWaitConfirm resets it. It is held with plain remember, so it is not restored after
    // recreation.
    val waitConfirmState = remember { mutableStateOf<WaitConfirmationBottomSheetData?>(null) }
    val state = rememberModalBottomSheetState()
    // rememberSaveable keeps the expiry dialog's visibility across configuration changes.
    val isProcessDialogVisible = rememberSaveable { mutableStateOf(false) }
    // A new instance is made on every recomposition and handed to the effect handler.
    val routeHandler = TwoFaAnalyticsLogger(viewModel, route)
    // Registered before the effect observer because the effect handler receives this launcher.
    val launcher = rememberLauncherForActivityResult(
        contract = ActivityResultContracts.StartActivityForResult(),
        onResult = { activityResult ->
            // On success the process goes on, otherwise a screen that is not on the back stack is left
            if (activityResult.resultCode == Activity.RESULT_OK) {
                viewModel.handleAction(ContinueProcessAction(route.processId, route.processType))
            } else if (!route.isAddedToBackStack) {
                navigationActions.back()
            }
        }
    )

    // A handler is built for each effect and called with it at once, so it always uses the
    // references from the current composition.
    viewModel.effects.observe { effect ->
        EmailEnterEffectHandler(
            notices,
            resourceMapper,
            navigationActions,
            route,
            isProcessDialogVisible,
            waitConfirmState,
            routeHandler,
            launcher,
            context,
            config,
        )(effect)
    }

    // View-model exceptions become error notices in the same channel the screen shows.
    viewModel.exceptions.observe { error ->
        ShowErrorNoticeEffect(notices, context)(error)
    }

    // The screen shows progress until the first state arrives. Only a content state maps its error
    // to a message; a progress state keeps the email and validity of its wrapped content but shows
    // no error.
    val viewState = viewModel
        .states
        .observeFlowAsUiState(
            initial = Content(isProgress = true),
            mapToUiState = { emailEnterState ->
                when (emailEnterState) {
                    is EmailEnterContentState -> Content(
                        isProgress = false,
                        email = emailEnterState.email,
                        emailIsValid = emailEnterState.isValid,
                        error = emailEnterState.error?.let { resourceMapper.getFailureMessage(it.toFailure()) },
                    )

                    is EmailEnterProgressState -> Content(
                        isProgress = true,
                        email = emailEnterState.content.email,
                        emailIsValid = emailEnterState.content.isValid,
                    )
                }
            }
        )
        .value

    // The prefilled email is shown for one product type only. A value from the route overrides the
    // one from config.
    val shouldShowPrefilledEmail = config.productType == Config.ProductType.WEBBANKIR
    val prefilledEmail = route.prefilledEmail ?: config.prefilledData?.email

    // Back from the screen goes straight to the router, while back from the expiry dialog goes
    // through BackAction on the view model.
    EmailEnterScreen(
        viewState,
        notices,
        config,
        remoteConfig,
        shouldShowPrefilledEmail,
        prefilledEmail,
        { onEmailChanged(viewModel, it) },
        navigationActions::back,
        { requestConfirmation(viewModel, route) },
    )

    // Dismissing the dialog only clears the flag; no action is sent.
    if (isProcessDialogVisible.value) {
        ExpireDialog(
            resourceMapper,
            route.processType,
            { onBackClick(viewModel) },
            { isProcessDialogVisible.value = false },
        )
    }

    // Copied into a local so that the smart cast to non-null holds for the call below.
    val _bottomSheetContent = waitConfirmState.value
    if (_bottomSheetContent != null) {
        WaitConfirmationBottomSheet(_bottomSheetContent, state) {
            hideWaitConfirmSheet(state, scope, waitConfirmState)
        }
    }

    // The key true never changes, so the handler runs once when this composable enters
    // composition, not on recomposition.
    LaunchedEffect(true) {
        ProcessTypeEffectHandler(viewModel, route)()
    }
}

/**
 * Setting null takes the sheet out of composition on the next recomposition.
 */
internal fun clearWaitConfirm(visible: MutableState<WaitConfirmationBottomSheetData?>) {
    visible.value = null
}
