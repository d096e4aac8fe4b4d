/*
 * Drives the aux token issue screen. It sends the initial issue event to the view model once, maps
 * each view model state to a screen state, and reacts to effects and exceptions. A success effect
 * returns the token to the hosting activity with RESULT_OK and finishes it. Failures and
 * exceptions become error notices that go through a channel the screen reads. Back, or confirming
 * the deny dialog, finishes the activity with RESULT_CANCELED.
 */
package ru.evtatia.sdk.auth.auxToken.presentation

import android.app.Activity
import android.content.Intent
import androidx.activity.compose.LocalActivity
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import kotlinx.coroutines.channels.Channel
import ru.evtatia.sdk.auth.AuthStrings
import ru.evtatia.sdk.auth.auxToken.AuxTokenAccessPrompt
import ru.evtatia.sdk.auth.auxToken.AuxTokenCancelled
import ru.evtatia.sdk.auth.auxToken.AuxTokenError
import ru.evtatia.sdk.auth.auxToken.AuxTokenFailure
import ru.evtatia.sdk.auth.auxToken.AuxTokenIssueAction
import ru.evtatia.sdk.auth.auxToken.AuxTokenIssueEvent
import ru.evtatia.sdk.auth.auxToken.AuxTokenIssueRequest
import ru.evtatia.sdk.auth.auxToken.AuxTokenIssueState
import ru.evtatia.sdk.auth.auxToken.AuxTokenPrompt
import ru.evtatia.sdk.auth.auxToken.AuxTokenResult
import ru.evtatia.sdk.auth.auxToken.AuxTokenSuccess
import ru.evtatia.sdk.auth.utils.ErrorMessageMapper
import ru.evtatia.sdk.guiCompose.views.notice.Notice
import ru.evtatia.sdk.march.RuntimeViewModel
import ru.evtatia.sdk.marchcompose.extensions.observe
import ru.evtatia.sdk.marchcompose.extensions.observeFlowAsUiState
import ui.dialogs.YmAlertDialog

/**
 * Issues an aux token for [authCenterClientId] and returns it to the calling activity.
 */
@Composable
internal fun AuxTokenIssueController(
    viewModel: RuntimeViewModel<AuxTokenIssueState, AuxTokenIssueAction, AuxTokenResult>,
    accessToken: String,
    scopes: List<String>,
    authCenterClientId: String,
    resourceMapper: ErrorMessageMapper
) {
    val context = LocalContext.current
    val activity = LocalActivity.current

    // Notices reach AuxTokenIssueScreen through this channel; it is created with the default
    // capacity, so each send suspends until the screen takes the notice.
    val noticeChannel = remember { Channel<Notice>() }
    // Saveable, so an open deny dialog is shown again after the activity is recreated.
    val dialogState = rememberSaveable { mutableStateOf(false) }
    // Sent by both the access button and the deny dialog's negative button; the access token is
    // passed as account.
    val sendLoadAuxAuthorization = {
        viewModel.handleAction(
            AuxTokenIssueRequest(
                authCenterClientId = authCenterClientId,
                account = accessToken,
                scopes = scopes
            )
        )
    }
    // A failure only shows a notice and leaves the screen open; success is the one path that ends
    // with RESULT_OK. Calls through activity?. do nothing when no activity is available.
    val handleResult: suspend (AuxTokenResult) -> Unit = { authResult ->
        when (authResult) {
            is AuxTokenFailure -> {
                noticeChannel.send(Notice.error(resourceMapper.getFailureMessage(authResult.failure)))
            }

            is AuxTokenSuccess -> {
                activity?.setResult(
                    /* resultCode = */ Activity.RESULT_OK,
                    /* data = */ Intent().putExtra("auxToken", authResult.token)
                )
                activity?.finish()
            }
        }
    }

    // The exception itself is ignored; every exception shows the same generic notice text.
    val handleNotice: suspend (Throwable) -> Unit = { _ ->
        noticeChannel.send(
            Notice.error(context.getString(AuthStrings.notice))
        )
    }
    viewModel.effects.observe(handleResult)
    viewModel.exceptions.observe(handleNotice)
    // Before the first state arrives the screen shows the empty state. Both prompt states map to
    // Content and differ only in isIssuingToken, and a cancelled state maps back to the empty
    // state.
    val uiState = viewModel.states.observeFlowAsUiState<AuxTokenIssueState, AuxTokenIssueViewState>(
        initial = AuxTokenIssueEmptyState,
        mapToUiState = {
            when (it) {
                is AuxTokenPrompt -> Content(
                    applicationInfo = it.applicationInfo,
                    account = it.account,
                    isIssuingToken = false
                )

                is AuxTokenError -> Error(resourceMapper.getFailureMessage(it.failure))
                is AuxTokenCancelled -> AuxTokenIssueEmptyState
                is AuxTokenAccessPrompt -> Content(
                    applicationInfo = it.applicationInfo,
                    account = it.account,
                    isIssuingToken = true
                )
            }
        }
    ).value

    AuxTokenIssueScreen(
        state = uiState,
        notices = noticeChannel,
        onBack = fun() {
            // Leaving by back reports RESULT_CANCELED with no data.
            activity?.setResult(Activity.RESULT_CANCELED)
            activity?.finish()
        },
        onAccess = sendLoadAuxAuthorization,
        onDeny = {
            dialogState.value = true
        },
        onRetry = {
            viewModel.handleAction(AuxTokenIssueEvent(accessToken, scopes, authCenterClientId))
        }
    )

    // The positive button confirms the denial and cancels like back, the negative button sends the
    // access request instead, and dismissing only hides the dialog.
    if (dialogState.value) {
        ShowAccessDialog(
            onPositiveAction = {
                activity?.setResult(Activity.RESULT_CANCELED)
                activity?.finish()
            },
            onNegativeAction = sendLoadAuxAuthorization,
            onDismissAction = {
                dialogState.value = false
            }
        )
    }

    // Keyed on Unit, so the initial issue event is sent once when the controller enters
    // composition, not on each recomposition; onRetry sends the same event again.
    LaunchedEffect(Unit) {
        viewModel.handleAction(AuxTokenIssueEvent(accessToken, scopes, authCenterClientId))
    }
}

@Composable
private fun ShowAccessDialog(
    onPositiveAction: () -> Unit,
    onNegativeAction: () -> Unit,
    onDismissAction: () -> Unit
) {
    val title: String = stringResource(AuthStrings.auxTokenDialogTitle)
    val body: String = stringResource(AuthStrings.auxTokenDialogText)
    val buttonPos: String = stringResource(AuthStrings.auxTokenDialogPositiveButton)
    val buttonNeg: String = stringResource(AuthStrings.auxTokenDialogNegativeButton)
    YmAlertDialog(
        title = title,
        message = body,
        positiveText = buttonPos,
        negativeText = buttonNeg,
        isPositiveEnabled = true,
        isNegativeEnabled = true,
        onPositiveClick = onPositiveAction,
        onNegativeClick = onNegativeAction,
        onDismissRequest = onDismissAction,
    )
}
