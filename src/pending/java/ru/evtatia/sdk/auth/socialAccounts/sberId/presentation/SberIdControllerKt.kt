/*
 * Connects the login view model to the Sber ID screen. Effects from the view model show or hide
 * the access dialog, start the Sber ID launch with the current activity's intent, queue failure
 * notices, or close the screen; any other effect is passed to showEffect. View-model exceptions
 * also become notices, and both kinds go through one channel that SberIdScreen drains into its
 * snackbar. States are mapped to screen states. Dialog buttons are sent back as actions, so the
 * dialog only closes when the view model emits HideAccessDialog.
 */
package ru.evtatia.sdk.auth.socialAccounts.sberId.presentation

import android.app.Activity
import android.content.Intent
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import kotlinx.coroutines.channels.Channel
import ru.evtatia.sdk.auth.AuthStrings
import ru.evtatia.sdk.auth.socialAccounts.sberId.CloseRequest
import ru.evtatia.sdk.auth.socialAccounts.sberId.ContentState
import ru.evtatia.sdk.auth.socialAccounts.sberId.RequestAccess
import ru.evtatia.sdk.auth.socialAccounts.sberId.SberIdEffect
import ru.evtatia.sdk.auth.socialAccounts.sberId.SberIdState
import ru.evtatia.sdk.auth.socialAccounts.sberId.WaitingState
import ru.evtatia.sdk.auth.utils.ActivityUtils
import ru.evtatia.sdk.guiCompose.views.notice.NoticeService
import ru.evtatia.sdk.march.LoginEnterViewModel
import ru.evtatia.sdk.marchcompose.extensions.observe
import ru.evtatia.sdk.marchcompose.extensions.observeFlowAsUiState
import ui.dialogs.YmAlertDialog

/**
 * Maps the two domain states one to one; the when needs no else branch because it covers every
 * SberIdState case.
 */
private fun SberIdState.toScreenState(): SberIdScreenState = when (this) {
    ContentState -> ContentScreenState
    WaitingState -> WaitingScreenState
}

@Composable
private fun ShowAccessDialog(
    dialogTitle: String,
    onConfirm: () -> Unit,
    onDecline: () -> Unit,
    onDismiss: () -> Unit,
) {
    YmAlertDialog(
        message = dialogTitle,
        description = stringResource(AuthStrings.access_dialog_text),
        positive = stringResource(AuthStrings.access_dialog_positive),
        negative = stringResource(AuthStrings.access_dialog_negative),
        cancelable = true,
        onPositiveButtonClick = onConfirm,
        onNegativeButtonClick = onDecline,
        onDismissRequest = onDismiss
    )
}

@Composable
internal fun SberIdController(
    viewModel: LoginEnterViewModel,
    dialogTitle: String,
    showEffect: (Any) -> Unit,
    onBack: () -> Unit,
) {
    val context = LocalContext.current
    // Remembered so the same channel survives recomposition. It uses the default capacity, so each
    // send suspends until the screen's observer takes the notice.
    val effects = remember { Channel<NoticeService.Notice>() }
    val activity: Activity? = ActivityUtils.getActivity(context)
    // Null when no activity can be found for the context; LaunchSberId then receives a null
    // intent.
    val intent: Intent? = activity?.intent
    // Whether the access dialog is shown; kept across configuration changes
    val isProcessing = rememberSaveable { mutableStateOf(false) }

    observe(viewModel.effects) { effect ->
        when (effect) {
            is SberIdEffect.ShowAccessDialog -> isProcessing.value = true
            is SberIdEffect.HideAccessDialog -> isProcessing.value = false
            is SberIdEffect.LaunchSberId -> effect.launch(context, intent, viewModel)
            is SberIdEffect.ShowFailure -> effects.send(effect.toNotice(context))
            is SberIdEffect.Close -> onBack()
            else -> showEffect(effect)
        }
    }
    observe(viewModel.exceptions) { error -> effects.send(error.toNotice(context)) }

    // Shows ContentScreenState until the first state arrives from the view model.
    val state by viewModel.states.observeFlowAsUiState(ContentScreenState) { it.toScreenState() }

    SberIdScreen(
        state = state,
        notices = effects,
        onBack = onBack,
        onRetry = { viewModel.handleAction(RequestAccess) }
    )

    if (isProcessing.value) {
        // Confirm asks for access again, while decline and dismissal both send CloseRequest; none
        // of them hides the dialog directly.
        ShowAccessDialog(
            dialogTitle,
            { viewModel.handleAction(RequestAccess) },
            { viewModel.handleAction(CloseRequest) },
            { viewModel.handleAction(CloseRequest) }
        )
    }
}
