/*
 * Drives the Sber ID screen from a RuntimeViewModel. Effects open the bank app, show an access
 * dialog, finish the screen or pass through to the caller, and exceptions become error notices on
 * a shared channel. Domain states are mapped to SberIdUiState and drawn by SberIdScreen, whose
 * retry sends Open again. The bank launch needs a return URL and OAuth parameters from the hosting
 * activity's intent. If either is missing, the flow is cancelled instead.
 */
package ru.evtatia.sdk.auth.socialAccounts.sberId.presentation

import android.content.Intent

import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource

import kotlinx.coroutines.channels.Channel

import ru.evtatia.sdk.auth.R
import ru.evtatia.sdk.auth.api.account.socialAccount.model.SberOauthCodeParameters
import ru.evtatia.sdk.auth.socialAccounts.sberId.SberId
import ru.evtatia.sdk.auth.utils.findActivity
import ru.evtatia.sdk.auth.utils.openSbol
import ru.evtatia.sdk.guiCompose.views.notice.Notice
import ru.evtatia.sdk.march.RuntimeViewModel
import ru.evtatia.sdk.marchcompose.extensions.observe
import ru.evtatia.sdk.marchcompose.extensions.observeFlowAsUiState
import ui.dialogs.YmAlertDialog

@Composable
internal fun SberIdController(
    viewModel: RuntimeViewModel<SberId.State, SberId.Action, SberId.Effect>,
    dialogTitle: String,
    showEffect: (SberId.Effect) -> Unit,
    onBack: () -> Unit,
) {
    val context = LocalContext.current
    // openSbol and the exception observer both send to this channel, so both feed the screen's
    // notices, and remember keeps the channel across recompositions.
    val showError = remember { Channel<Notice>() }
    val intent: Intent? = context.findActivity()?.intent
    // rememberSaveable keeps the dialog open across configuration changes and recreation, where
    // plain remember would lose it.
    val showDialog = rememberSaveable { mutableStateOf(false) }
    viewModel.effects.observe { effect ->
            when (effect) {
                is SberId.Effect.Open -> {
                    // Access is given: the dialog goes away while the bank is open.
                    showDialog.value = false
                    val returnUrl = intent?.getStringExtra("ru.evtatia.sdk.auth.sberReturnUrl")
                    val oauthCodeParameters = intent?.getParcelableExtra<SberOauthCodeParameters>(
                        "ru.evtatia.sdk.auth.sberOauthCodeParameters"
                    )
                    if (returnUrl != null && oauthCodeParameters != null) {
                        context.openSbol(oauthCodeParameters, returnUrl, showError)
                    } else {
                        viewModel.handleAction(SberId.Action.Cancel)
                    }
                }
                is SberId.Effect.OpenSberDialog -> {
                    showDialog.value = true
                }
                is SberId.Effect.Finish -> {
                    onBack()
                }
                else -> showEffect(effect)
            }
    }
    viewModel.exceptions.observe {
        showError.send(Notice.error(context.getString(R.string.auth_default_error)))
    }
    // Until the first state arrives, the screen shows SberIdUiState.Empty, and each later state
    // goes through mapToUiState.
    val state = viewModel.states.observeFlowAsUiState(SberIdUiState.Empty) { it.mapToUiState() }
    SberIdScreen(
        state = state.value,
        notices = showError,
        onBack = onBack,
        onRetry = {
            viewModel.handleAction(SberId.Action.Open)
        }
    )
    // Dismissing and cancelling both send Cancel, but only an Open effect clears the flag, so the
    // dialog stays up until then.
    if (showDialog.value) {
        ShowAccessDialog(
            dialogTitle = dialogTitle,
            onConfirm = { viewModel.handleAction(SberId.Action.Open) },
            onDismiss = { viewModel.handleAction(SberId.Action.Cancel) },
            onCancel = { viewModel.handleAction(SberId.Action.Cancel) }
        )
    }
}

/**
 * Routes the dialog's positive button to onConfirm, the negative button to onCancel, and an
 * outside dismissal to onDismiss.
 */
@Composable
private fun ShowAccessDialog(
    dialogTitle: String,
    onConfirm: () -> Unit,
    onDismiss: () -> Unit,
    onCancel: () -> Unit,
) {
    YmAlertDialog(
        title = dialogTitle,
        message = stringResource(R.string.auth_allow_access_dialog_message),
        positiveText = stringResource(R.string.auth_loading_social_account_dialog_ok),
        negativeText = stringResource(R.string.auth_loading_social_account_dialog_cancel),
        onPositiveClick = onConfirm,
        onNegativeClick = onCancel,
        onDismissRequest = onDismiss
    )
}
