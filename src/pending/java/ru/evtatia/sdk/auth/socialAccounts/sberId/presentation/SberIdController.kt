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
import ru.evtatia.sdk.guiCompose.views.dialogs.g
import ru.evtatia.sdk.guiCompose.views.notice.Notice
import ru.evtatia.sdk.march.f_2
import ru.evtatia.sdk.marchcompose.extensions.a
import ru.evtatia.sdk.marchcompose.extensions.b

@Composable
internal fun SberIdController(
    viewModel: f_2<SberId.State, SberId.Event, SberId.Action, SberId.Effect>,
    dialogTitle: String,
    showEffect: (SberId.Effect) -> Unit,
    onBack: () -> Unit,
) {
    val context = LocalContext.current
    // Remembered so openSbol and SberIdScreen share one channel across recompositions.
    val showError = remember { Channel<Notice>() }
    // Null when findActivity returns null; then both extras below are null too.
    val intent: Intent? = context.findActivity()?.intent
    // rememberSaveable keeps the dialog open across configuration changes.
    val showDialog = rememberSaveable { mutableStateOf(false) }
    a(
        viewModel.f2(),
        { effect ->
            when (effect) {
                is SberId.Effect.Open -> {
                    val returnUrl = intent?.getStringExtra("ru.evtatia.sdk.auth.sberReturnUrl")
                    val oauthCodeParameters = intent?.getParcelableExtra<SberOauthCodeParameters>(
                        "ru.evtatia.sdk.auth.sberOauthCodeParameters"
                    )
                    // Both extras are needed to call openSbol; if either is missing, Cancel is
                    // sent instead.
                    if (returnUrl != null && oauthCodeParameters != null) {
                        context.openSbol(oauthCodeParameters, returnUrl, showError)
                    } else {
                        viewModel.i2(SberId.Action.Cancel)
                    }
                }
                is SberId.Effect.OpenSberDialog -> {
                    // Only raises the flag; the dialog is composed further down.
                    showDialog.value = true
                }
                is SberId.Effect.Finish -> {
                    onBack()
                }
                else -> showEffect(effect)
            }
        }
    )
    a(viewModel.g2()) {
        // The received value is ignored; every notice carries the generic auth_default_error text.
        showError.send(Notice.e.b(context.getString(R.string.auth_default_error)))
    }
    val state = b(
        viewModel.h2(),
        SberIdUiState.Empty,
        { it.mapToUiState() }
    )
    SberIdScreen(
        state = state.value,
        showError = showError,
        onOpen = {
            viewModel.i2(SberId.Action.Open)
        },
        onBack = onBack
    )
    if (showDialog.value) {
        // Confirm sends Open again; both dismiss and cancel send Cancel.
        ShowAccessDialog(
            dialogTitle = dialogTitle,
            onConfirm = { viewModel.i2(SberId.Action.Open) },
            onDismiss = { viewModel.i2(SberId.Action.Cancel) },
            onCancel = { viewModel.i2(SberId.Action.Cancel) }
        )
    }
}

@Composable
private fun ShowAccessDialog(
    dialogTitle: String,
    onConfirm: () -> Unit,
    onDismiss: () -> Unit,
    onCancel: () -> Unit,
) {
    g(
        title = dialogTitle,
        message = stringResource(R.string.auth_allow_access_dialog_message),
        confirmText = stringResource(R.string.auth_loading_social_account_dialog_ok),
        cancelText = stringResource(R.string.auth_loading_social_account_dialog_cancel),
        isDismissable = true,
        onConfirmClick = onConfirm,
        onDismissClick = onDismiss,
        onCancelClick = onCancel
    )
}
