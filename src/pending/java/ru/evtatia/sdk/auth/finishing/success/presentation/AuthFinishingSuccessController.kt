/*
 * Connects a runtime view model to the auth-finishing success screen. View-model states are mapped
 * to a UI state, which starts as Progress. Effects are forwarded to showEffect. Each error becomes
 * a generic error notice sent through a channel that the screen reads. When the controller enters
 * composition, one initial action is chosen from the access token and the app info, and later
 * screen or dialog callbacks send LoadAcquire or LoadAccount actions back.
 */
package ru.evtatia.sdk.auth.finishing.success.presentation

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource

import kotlinx.coroutines.channels.Channel

import ru.evtatia.sdk.auth.R
import ru.evtatia.sdk.auth.api.ProcessType
import ru.evtatia.sdk.auth.api.account.socialAccount.model.BindSocialAccountResult
import ru.evtatia.sdk.auth.api.model.ApplicationInfo
import ru.evtatia.sdk.auth.finishing.success.AuthFinishingSuccess
import ru.evtatia.sdk.auth.utils.ResourceMapper
import ru.evtatia.sdk.guiCompose.views.dialogs.AlertDialog
import ru.evtatia.sdk.guiCompose.views.notice.Notice
import ru.evtatia.sdk.march.RuntimeViewModel
import ru.evtatia.sdk.marchcompose.extensions.observeAsState
import ru.evtatia.sdk.marchcompose.extensions.observeWith

@Suppress("CyclomaticComplexMethod", "LongMethod", "UseRequire")
@Composable
internal fun AuthFinishingSuccessController(
    viewModel: RuntimeViewModel<AuthFinishingSuccess.State, AuthFinishingSuccess.Action, AuthFinishingSuccess.Effect>,
    resourceMapper: ResourceMapper,
    processType: ProcessType,
    processId: String,
    accessToken: String,
    info: ApplicationInfo?,
    result: BindSocialAccountResult?,
    showEffect: (AuthFinishingSuccess.Effect) -> Unit,
    onReset: () -> Unit,
    onBack: () -> Unit
) {
    val context = LocalContext.current
    // The flag is saveable, so an open allow-access dialog is shown again after the activity is
    // recreated.
    var showAllowAccessDialog by rememberSaveable { mutableStateOf(false) }

    // Retry, allow access, and both the dialog's positive button and its dismissal call this. Any
    // way of closing the dialog except the negative button therefore starts acquiring and hides
    // the dialog.
    fun loadAcquire() {
        viewModel.accept(AuthFinishingSuccess.Action.LoadAcquire(processType, processId))
        showAllowAccessDialog = false
    }

    // The channel is remembered so one instance lives across recompositions. With the default
    // rendezvous capacity, send suspends until the screen receives the notice.
    val noticeChannel = remember { Channel<Notice>() }
    // Keying on showEffect keeps the collector stable across recompositions until the callback
    // itself changes.
    val effectCollector: suspend (AuthFinishingSuccess.Effect) -> Unit = remember(showEffect) { { effect -> showEffect(effect) } }
    viewModel.effects.observeWith(effectCollector)
    val errorCollector: suspend (Throwable) -> Unit = remember(context, noticeChannel) {
        {
            // The throwable is ignored, so every error shows the same default message.
            val errorMessage = context.getString(R.string.auth_default_error)
            noticeChannel.send(Notice.error(errorMessage))
        }
    }
    viewModel.errors.observeWith(errorCollector)
    val mapper: (AuthFinishingSuccess.State) -> AuthFinishingSuccessUiState = remember(resourceMapper) {
        { state ->
            mapToUiState(state, resourceMapper)
        }
    }
    // Progress is displayed until the first state has been emitted and mapped.
    val uiState = viewModel.states.observeAsState(AuthFinishingSuccessUiState.Progress, mapper)
    AuthFinishingSuccessScreen(
        uiState = uiState.value,
        noticeChannel = noticeChannel,
        onShowDialog = { showAllowAccessDialog = true },
        onAllowAccess = ::loadAcquire,
        onOpenAccounts = { viewModel.accept(AuthFinishingSuccess.Action.LoadAccount(processType, accessToken, result)) },
        onRetry = ::loadAcquire,
        onBack = onBack
    )
    // The negative action calls onReset and does not clear the flag here.
    if (showAllowAccessDialog) {
        val title = stringResource(R.string.auth_allow_access_dialog_title)
        val description = stringResource(R.string.auth_allow_access_dialog_message)
        val negativeLabel = stringResource(R.string.auth_allow_access_dialog_negative_action)
        val positiveLabel = stringResource(R.string.auth_allow_access_dialog_positive_action)
        AlertDialog(
            title = title,
            description = description,
            negativeLabel = negativeLabel,
            positiveLabel = positiveLabel,
            allowNegative = true,
            negativeAction = onReset,
            onDismissRequest = ::loadAcquire,
            positiveAction = ::loadAcquire
        )
    }
    // Without an access token, load the app info if known, otherwise request acquiring
    LaunchedEffect(null) {
        // The constant key makes this run once on entering composition, so later parameter changes
        // send nothing. A whitespace-only token counts as blank.
        if (accessToken.isBlank()) {
            if (info != null) {
                viewModel.accept(AuthFinishingSuccess.Action.LoadAppInfo(info))
            } else {
                viewModel.accept(AuthFinishingSuccess.Action.LoadAcquire(processType, processId))
            }
        } else {
            viewModel.accept(AuthFinishingSuccess.Action.LoadAccount(processType, accessToken, result))
        }
    }
}
