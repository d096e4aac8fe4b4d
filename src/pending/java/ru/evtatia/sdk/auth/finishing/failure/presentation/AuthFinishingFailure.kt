/*
 * Shows the failure screen at the end of authentication and connects it to LoginEnterViewModel.
 * View model states become screen content, effects go to AuthFinishingFailureEffects, and
 * exceptions become retry notices through ShowRetryNoticeEffect. Both handlers share one
 * remembered notice channel with the screen. Clicks go back to the view model as actions, and a
 * boolean state, set by a LoadingEvent effect, decides whether the support bottom sheet is shown.
 */
package ru.evtatia.sdk.auth.finishing.failure.presentation

import androidx.activity.compose.LocalActivity
import androidx.compose.material.SnackbarHostState
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.platform.LocalContext

import kotlinx.coroutines.channels.Channel

import ru.evtatia.sdk.auth.finishing.failure.ContactSupportFailure
import ru.evtatia.sdk.auth.finishing.failure.FailureState
import ru.evtatia.sdk.auth.finishing.failure.RetryAction
import ru.evtatia.sdk.auth.finishing.failure.SheetCallAction
import ru.evtatia.sdk.auth.finishing.failure.SheetEmailAction
import ru.evtatia.sdk.auth.finishing.failure.SupportCallAction
import ru.evtatia.sdk.auth.finishing.failure.presentation.bottomSheet.AuthFinishingFailureBottomSheet
import ru.evtatia.sdk.auth.router.auth.DefaultNavigationActions
import ru.evtatia.sdk.guiCompose.theme.bottomSheets.hideBottomSheet
import ru.evtatia.sdk.guiCompose.views.notice.Notice
import ru.evtatia.sdk.guiCompose.views.notice.NoticeService
import ru.evtatia.sdk.guiCompose.views.notice.NoticeSnackbarHost
import ru.evtatia.sdk.marchcompose.extensions.observe
import ru.evtatia.sdk.marchcompose.extensions.observeAsState
import ru.evtatia.sdk.march.LoginEnterViewModel

/**
 * Builds screen content from a view model state: the title is the failure text passed into the
 * screen, and the support data comes from a ContactSupportFailure state.
 */
private fun mapFailureState(
    failure: String,
    state: FailureState
) = when (state) {
    is ContactSupportFailure -> {
        Content(
            title = failure,
            support = state.support
        )
    }
}

@OptIn(ExperimentalMaterial3Api::class)
@Composable
internal fun AuthFinishingFailure(
    viewModel: LoginEnterViewModel,
    supportPhone: String,
    supportEmail: String,
    failure: String,
    navigationActions: DefaultNavigationActions
) {
    val context = LocalContext.current
    val activity = LocalActivity.current
    // A default Channel() is rendezvous, so each send suspends until a receiver takes the notice;
    // the same instance goes to both handlers and to the screen as noticeEvents.
    val eventChannel = remember {
        Channel<Notice>()
    }
    val bottomSheetState = rememberModalBottomSheetState(
        skipPartiallyExpanded = false
    )
    val scope = rememberCoroutineScope()
    // Controls the support bottom sheet: the effects handler sets it to true on LoadingEvent, and
    // the sheet's cancel path sets it back to false.
    val loadingState = remember {
        mutableStateOf(false)
    }

    // The handler is rebuilt only when a listed key changes. loadingState is not a key, but it is
    // the same remembered object, so a rebuilt handler still writes the flag the sheet reads.
    viewModel.effects().observe(
        remember(context, supportPhone, eventChannel, supportEmail, activity, navigationActions) {
            AuthFinishingFailureEffects(
                context = context,
                supportPhone = supportPhone,
                eventChannel = eventChannel,
                supportEmail = supportEmail,
                loadingState = loadingState,
                activity = activity,
                navigationActions = navigationActions
            )
        }
    )
    // Every exception the view model emits, of any type, becomes the same retry error notice.
    viewModel.exceptions().observe(
        remember(eventChannel, context) {
            ShowRetryNoticeEffect(
                eventChannel = eventChannel,
                context = context
            )
        }
    )
    // Initial is shown until the view model emits a state; after that, each state goes through
    // mapFailureState with the failure text.
    val state by viewModel.states()
        .observeAsState(Initial) { currentState ->
            mapFailureState(failure, currentState)
        }

    AuthFinishingFailureScreen(
        state = state,
        noticeEvents = eventChannel,
        onRetryClicked = { onRetryClick(viewModel) },
        onSupportClicked = { onSupportClick(viewModel) },
        onCloseClicked = remember(activity, navigationActions) {
            FinishFunctionReference(activity, navigationActions)
        }
    )
    if (loadingState.value) {
        AuthFinishingFailureBottomSheet(
            supportPhone = supportPhone,
            bottomSheetState = bottomSheetState,
            onCallSupportClicked = {
                onSheetCallClick(viewModel)
            },
            onSendMessageClicked = {
                onSheetEmailClick(viewModel)
            },
            onCancelClicked = {
                hideBottomSheet(bottomSheetState, scope) {
                    loadingState.value = false
                }
            }
        )
    }
}

/**
 * Only places a NoticeSnackbarHost bound to the given snackbar state and notice service.
 */
@Composable
internal fun AuthFinishingFailureContent(
    snackbarHostState: SnackbarHostState,
    noticeService: NoticeService
) {
    NoticeSnackbarHost(
        snackbarHostState,
        noticeService
    )
}

private fun onSheetEmailClick(viewModel: LoginEnterViewModel) {
    viewModel.handleAction(
        SheetEmailAction
    )
}

private fun onSupportClick(viewModel: LoginEnterViewModel) {
    viewModel.handleAction(
        SupportCallAction
    )
}

private fun onSheetCallClick(viewModel: LoginEnterViewModel) {
    viewModel.handleAction(
        SheetCallAction
    )
}

private fun onRetryClick(viewModel: LoginEnterViewModel) {
    viewModel.handleAction(
        RetryAction
    )
}
