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
import ru.evtatia.sdk.guiCompose.theme.bottomSheets.e
import ru.evtatia.sdk.guiCompose.views.notice.Notice
import ru.evtatia.sdk.march.f_2
import ru.evtatia.sdk.marchcompose.extensions.a
import ru.evtatia.sdk.marchcompose.extensions.b

@OptIn(ExperimentalMaterial3Api::class)
@Composable
internal fun AuthFinishingFailureController(
    viewModel: f_2<AuthFinishingFailure.Action, AuthFinishingFailure.Effect, AuthFinishingFailure.State>,
    supportPhone: String,
    supportEmail: String,
    failure: String,
    onBack: () -> Unit,
) {
    val context = LocalContext.current
    // Remembered so one channel survives recomposition. The screen and the phone and email helpers
    // all share it. Channel() is unbuffered by default, so send suspends until a receiver takes
    // the notice.
    val effectChannel = remember { Channel<Notice>() }
    val bottomSheetState: SheetState = rememberModalBottomSheetState()
    val scope = rememberCoroutineScope()
    // Set only by the ShowContactsDialog effect and cleared only by the sheet's onClose, so a
    // closed sheet stays closed across recompositions.
    var showContacts by remember { mutableStateOf(false) }

    a(viewModel.f2()) { effect ->
        when (effect) {
            is AuthFinishingFailure.Effect.ShowContactsDialog -> {
                showContacts = true
            }

            is AuthFinishingFailure.Effect.CallPhone -> {
                // The support contacts come from the parameters, not from the effect. Notices from
                // these helpers go through the same channel as error notices.
                context.callPhone(supportPhone, effectChannel)
            }

            is AuthFinishingFailure.Effect.Finish -> {
                // Finish leaves the same way as the screen's own back action.
                onBack()
            }

            is AuthFinishingFailure.Effect.SendEmail -> {
                context.sendEmail(supportEmail, channel = effectChannel)
            }
        }
    }

    // Any error from the view model is shown as a generic error notice
    a(viewModel.g2()) {
        val text = context.getString(R.string.auth_default_error)
        effectChannel.send(Notice.b(text))
    }

    val mappedState: AuthFinishingFailureUiState by
        b(viewModel.h2(), AuthFinishingFailureUiState.Init) { it.mapToUiState(failure) }

    AuthFinishingFailureScreen(
        state = mappedState,
        effectChannel = effectChannel,
        onOpenContacts = { viewModel.i2(AuthFinishingFailure.Action.OpenContacts) },
        onConfirm = { viewModel.i2(AuthFinishingFailure.Action.Confirm) },
        onBack = onBack,
    )

    // The sheet is composed only while showContacts is true.
    if (showContacts) {
        SupportBottomSheet(
            phone = supportPhone,
            bottomSheetState = bottomSheetState,
            onOpenEmail = { viewModel.i2(AuthFinishingFailure.Action.OpenEmail) },
            onOpenPhone = { viewModel.i2(AuthFinishingFailure.Action.OpenPhone) },
            onClose = {
                bottomSheetState.e(scope) { showContacts = false }
            }
        )
    }
}
