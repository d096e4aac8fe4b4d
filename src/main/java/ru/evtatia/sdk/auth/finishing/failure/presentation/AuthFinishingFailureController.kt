/*
 * Connects a runtime view model for the auth finishing failure flow to its Compose screen and to a
 * support contacts bottom sheet. Taps on the screen and the sheet go to the view model as actions.
 * The effects it sends back are handled here: opening the sheet, calling or emailing support, or
 * leaving through onBack. One notice channel, created once and kept across recompositions, is
 * shared by the phone and email helpers, the exception handler and the screen. States are mapped
 * to UI state using the failure text the caller supplies.
 */
package ru.evtatia.sdk.auth.finishing.failure.presentation

import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.SheetState
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.platform.LocalContext

import kotlinx.coroutines.channels.Channel

import ru.evtatia.sdk.auth.R
import ru.evtatia.sdk.auth.finishing.failure.AuthFinishingFailure
import ru.evtatia.sdk.auth.finishing.failure.presentation.bottomSheet.SupportBottomSheet
import ru.evtatia.sdk.auth.utils.callPhone
import ru.evtatia.sdk.auth.utils.sendEmail
import ru.evtatia.sdk.guiCompose.theme.bottomSheets.dismiss
import ru.evtatia.sdk.guiCompose.views.notice.Notice
import ru.evtatia.sdk.march.RuntimeViewModel
import ru.evtatia.sdk.marchcompose.extensions.observe
import ru.evtatia.sdk.marchcompose.extensions.observeFlowAsUiState

@OptIn(ExperimentalMaterial3Api::class)
@Composable
internal fun AuthFinishingFailureController(
    viewModel: RuntimeViewModel<AuthFinishingFailure.State, AuthFinishingFailure.Action, AuthFinishingFailure.Effect>,
    supportPhone: String,
    supportEmail: String,
    failure: String,
    onBack: () -> Unit,
) {
    val context = LocalContext.current
    // A channel built with no capacity argument is a rendezvous channel, so each send waits until
    // the receiver takes the notice.
    val effectChannel = remember { Channel<Notice>() }
    val bottomSheetState: SheetState = rememberModalBottomSheetState()
    val scope = rememberCoroutineScope()
    // The sheet's visibility is kept as local Compose state, not in AuthFinishingFailure.State.
    // Only the ShowContactsDialog effect sets it, and only the sheet's onDismiss clears it.
    var showContacts by remember { mutableStateOf(false) }

    viewModel.effects.observe { effect ->
        when (effect) {
            is AuthFinishingFailure.Effect.ShowContactsDialog -> {
                showContacts = true
            }

            is AuthFinishingFailure.Effect.CallPhone -> {
                context.callPhone(supportPhone, effectChannel)
            }

            is AuthFinishingFailure.Effect.Finish -> {
                onBack()
            }

            is AuthFinishingFailure.Effect.SendEmail -> {
                context.sendEmail(supportEmail, notices = effectChannel)
            }
        }
    }

    // Any error from the view model is shown as a generic error notice
    viewModel.exceptions.observe {
        val text = context.getString(R.string.auth_default_error)
        effectChannel.send(Notice.error(text))
    }

    // Init is shown until the view model emits its first state.
    val mappedState: AuthFinishingFailureUiState by
        viewModel.states.observeFlowAsUiState(AuthFinishingFailureUiState.Init) { it.mapToUiState(failure) }

    AuthFinishingFailureScreen(
        state = mappedState,
        notices = effectChannel,
        onSupportClick = { viewModel.handleAction(AuthFinishingFailure.Action.OpenContacts) },
        onActionClick = { viewModel.handleAction(AuthFinishingFailure.Action.Confirm) },
        onBack = onBack,
    )

    // The sheet is in the composition only while this flag is true, so clearing the flag in
    // onDismiss removes it.
    if (showContacts) {
        SupportBottomSheet(
            supportPhone = supportPhone,
            sheetState = bottomSheetState,
            onOpenEmail = { viewModel.handleAction(AuthFinishingFailure.Action.OpenEmail) },
            onOpenPhone = { viewModel.handleAction(AuthFinishingFailure.Action.OpenPhone) },
            onDismiss = {
                bottomSheetState.dismiss(scope) { showContacts = false }
            }
        )
    }
}

/**
 * The only state shows the failure text, with the support contacts offered.
 */
private fun AuthFinishingFailure.State.mapToUiState(failure: String): AuthFinishingFailureUiState = when (this) {
    // This when has no else branch, so it must cover every State case. Any new state must be
    // mapped here or the code will not compile.
    AuthFinishingFailure.State.Content -> AuthFinishingFailureUiState.Content(showSupportButton = true, failure = failure)
}
