/*
 * Drives the login entry step by connecting a RuntimeViewModel's states, effects and exceptions to
 * LoginEnterScreen, two dialogs and a confirmation bottom sheet. ShowFailure effects go through
 * handleFailure, which may post a notice, call forceRegistration or fill the sheet data.
 * ShowExpireDialog raises a flag, and every other effect is passed to showEffect. Error notices
 * reach the screen through one shared Channel. Submitting sends CheckExpiration with processId and
 * expireAt, and the positive buttons of both dialogs send RestartProcess.
 */
package ru.evtatia.sdk.auth.login.presentation

import android.content.Context

import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import kotlinx.coroutines.channels.Channel

import org.threeten.bp.OffsetDateTime

import ru.evtatia.sdk.auth.Config
import ru.evtatia.sdk.auth.R
import ru.evtatia.sdk.auth.api.ProcessType
import ru.evtatia.sdk.auth.api.model.ErrorAccountNotFound
import ru.evtatia.sdk.auth.api.model.Failure
import ru.evtatia.sdk.auth.api.model.FeatureFailure
import ru.evtatia.sdk.auth.api.model.IllegalParametersFailure
import ru.evtatia.sdk.auth.login.LoginEnter
import ru.evtatia.sdk.auth.ui.compose.ExpireDialog
import ru.evtatia.sdk.auth.utils.ErrorMessageMapper
import ru.evtatia.sdk.auth.utils.Notices
import ru.evtatia.sdk.auth.utils.noticeError
import ru.evtatia.sdk.auth.waitConfirm.presentation.WaitConfirmationBottomSheet
import ru.evtatia.sdk.auth.waitConfirm.presentation.WaitConfirmationBottomSheetData
import ru.evtatia.sdk.guiCompose.theme.bottomSheets.dismiss
import ru.evtatia.sdk.guiCompose.views.notice.Notice
import ru.evtatia.sdk.march.RuntimeViewModel
import ru.evtatia.sdk.marchcompose.extensions.observe
import ru.evtatia.sdk.marchcompose.extensions.observeFlowAsUiState
import ui.dialogs.YmAlertDialog

@OptIn(ExperimentalMaterial3Api::class)
@Composable
internal fun LoginEnterController(
    viewModel: RuntimeViewModel<LoginEnter.State, LoginEnter.Action, LoginEnter.Effect>,
    config: Config,
    resourceMapper: ErrorMessageMapper,
    processId: String,
    expireAt: OffsetDateTime,
    processType: ProcessType,
    passwordRecoverySuccess: Boolean,
    onBack: () -> Unit,
    forceRegistration: () -> Unit,
    showEffect: (LoginEnter.Effect) -> Unit,
) {
    // Default capacity makes this a rendezvous channel, so each send suspends until
    // LoginEnterScreen receives the notice; remember keeps the same instance for the effect
    // observers and the screen across recompositions.
    val effectChannel = remember { Channel<Notice>() }
    val context = LocalContext.current
    // The MutableState object itself is kept, not just its value, so handleFailure can open the
    // sheet from suspend code; plain remember means pending sheet data is not restored after the
    // activity is recreated.
    val waitConfirmationState = remember {
        mutableStateOf<WaitConfirmationBottomSheetData?>(null)
    }
    var waitConfirmationData by waitConfirmationState

    val sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = false)
    val sheetScope = rememberCoroutineScope()
    // Saveable, so an open expiry dialog stays open after the activity is recreated.
    val expireDialogState = rememberSaveable { mutableStateOf(false) }
    var showExpireDialog by expireDialogState
    // passwordRecoverySuccess only seeds the first composition; later changes to the parameter do
    // not reopen the dialog once it has been dismissed.
    val recoveryDialogState = rememberSaveable {
        mutableStateOf(passwordRecoverySuccess)
    }
    var showRecoverySuccessDialog by recoveryDialogState

    viewModel.effects.observe { effect ->
        when (effect) {
            is LoginEnter.Effect.ShowFailure -> {
                handleFailure(config, forceRegistration, effectChannel, resourceMapper, context, waitConfirmationState, effect.failure)
            }
            is LoginEnter.Effect.ShowExpireDialog -> showExpireDialog = true
            else -> showEffect(effect)
        }
    }
    // Any exception from the view model becomes the same generic error notice; the send waits
    // until the screen takes it.
    viewModel.exceptions.observe {
        val notice = Notice.error(context.getString(R.string.auth_default_error))
        effectChannel.send(notice)
    }

    // Until the first state arrives, the screen renders a progress placeholder with no login
    // typed.
    val uiState: LoginEnterUiState.Content = viewModel.states.observeFlowAsUiState(
        LoginEnterUiState.Content(isProgress = true),
        ::mapToUiState
    ).value

    LoginEnterScreen(
        content = uiState,
        notices = effectChannel,
        onBack = onBack,
        onLoginChanged = { viewModel.handleAction(LoginEnter.Action.LoginChanged(it)) },
        onActionClick = {
            viewModel.handleAction(LoginEnter.Action.CheckExpiration(processId, expireAt))
        }
    )

    // The sheet exists only while data is non-null; the data is cleared in the dismiss callback,
    // so the sheet can finish hiding before it leaves composition.
    waitConfirmationData?.let {
        WaitConfirmationBottomSheet(
            data = it,
            sheetState = sheetState,
            onDismiss = {
                sheetState.dismiss(sheetScope) {
                    waitConfirmationData = null
                }
            },
        )
    }

    // The positive action only sends RestartProcess; the flag is cleared through onDismissRequest.
    if (showExpireDialog) {
        ExpireDialog(
            resourceMapper = resourceMapper,
            processType = processType,
            onPositiveClick = { viewModel.handleAction(LoginEnter.Action.RestartProcess) },
            onDismissRequest = { showExpireDialog = false },
        )
    }

    if (showRecoverySuccessDialog) {
        PasswordRecoverySuccessDialog(
            onRestart = { viewModel.handleAction(LoginEnter.Action.RestartProcess) },
            onDismiss = { showRecoverySuccessDialog = false },
        )
    }
}

/**
 * Success notice after password recovery, built from string resources; the positive button
 * restarts the process and dismissal just hides it.
 */
@Composable
private fun PasswordRecoverySuccessDialog(
    onRestart: () -> Unit,
    onDismiss: () -> Unit,
) {
    YmAlertDialog(
        title = stringResource(R.string.auth_password_recovery_success_dialog_title),
        message = stringResource(R.string.auth_password_recovery_success_dialog_description),
        positiveText = stringResource(R.string.auth_password_recovery_success_dialog_action),
        isPositiveEnabled = true,
        onPositiveClick = onRestart,
        onDismissRequest = onDismiss,
    )
}

/**
 * Branch order matters: an IllegalParametersFailure is handled here even when auto-enrollment is
 * on. For parameterNames ["value", "x"] an error notice is posted; for ["x"] or null nothing is
 * shown.
 */
private suspend fun handleFailure(
    config: Config,
    forceRegistration: () -> Unit,
    effectChannel: Notices,
    resourceMapper: ErrorMessageMapper,
    context: Context,
    waitConfirmationBottomSheetDataIS: MutableState<WaitConfirmationBottomSheetData?>,
    failure: Failure
) {
    when {
        // Only an illegal "value" parameter is reported; other illegal parameters are ignored
        failure is IllegalParametersFailure -> {
            if (failure.parameterNames?.find { it == "value" } != null) {
                noticeError(effectChannel, context.getString(R.string.auth_login_illegal_value_error))
            }
        }
        // Unknown account with auto-enrollment enabled: continue with forced registration
        config.enableAutoEnrollment && failure is FeatureFailure &&
            failure.error is ErrorAccountNotFound ->
            forceRegistration()
        else -> ru.evtatia.sdk.auth.utils.handleFailure(effectChannel, failure, resourceMapper) {
            // Whatever the shared handler passes back is wrapped into sheet data; setting the
            // state makes LoginEnterController compose WaitConfirmationBottomSheet on the next
            // recomposition.
            waitConfirmationBottomSheetDataIS.value = WaitConfirmationBottomSheetData(it)
        }
    }
}

/**
 * The screen shows the typed identifier and the progress of a submit.
 */
private fun mapToUiState(state: LoginEnter.State): LoginEnterUiState.Content = when (state) {
    is LoginEnter.State.Content -> LoginEnterUiState.Content(isProgress = state.isProgress, login = state.login)
}
