/*
 * Connects a state-machine view model for email code confirmation to its Compose screen. The
 * screen's callbacks become view model actions, and states are mapped to a UI state that starts at
 * Init. Effects either feed failures into a notice channel, raise the expiry dialog, or go to the
 * caller's showEffect. Through its callback, handleFailure can supply a time that opens a wait
 * bottom sheet, which stays until it is dismissed. A screen analytics action is sent once when the
 * screen enters composition.
 */
@file:OptIn(ExperimentalMaterial3Api::class)

package ru.evtatia.sdk.auth.email.confirm.presentation

import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.platform.LocalContext
import kotlinx.coroutines.channels.Channel
import org.threeten.bp.OffsetDateTime
import ru.evtatia.sdk.auth.Config
import ru.evtatia.sdk.auth.R
import ru.evtatia.sdk.auth.RemoteConfig
import ru.evtatia.sdk.auth.api.ProcessType
import ru.evtatia.sdk.auth.email.confirm.EmailConfirm
import ru.evtatia.sdk.auth.ui.compose.ExpireDialog
import ru.evtatia.sdk.auth.utils.ErrorMessageMapper
import ru.evtatia.sdk.auth.utils.handleFailure
import ru.evtatia.sdk.auth.waitConfirm.presentation.WaitConfirmationBottomSheet
import ru.evtatia.sdk.auth.waitConfirm.presentation.WaitConfirmationBottomSheetData
import ru.evtatia.sdk.guiCompose.theme.bottomSheets.dismiss
import ru.evtatia.sdk.guiCompose.views.notice.Notice
import ru.evtatia.sdk.march.RuntimeViewModel
import ru.evtatia.sdk.marchcompose.extensions.observe
import ru.evtatia.sdk.marchcompose.extensions.observeFlowAsUiState

@Composable
@Suppress("FunctionNaming")
internal fun EmailConfirmController(
    viewModel: RuntimeViewModel<EmailConfirm.State, EmailConfirm.Action, EmailConfirm.Effect>,
    config: RemoteConfig?,
    resourceMapper: ErrorMessageMapper,
    processType: ProcessType,
    productType: Config.ProductType,
    showOffers: Boolean,
    processId: String,
    email: String,
    codeLength: Int,
    expireAt: OffsetDateTime,
    nextAvailableFrom: OffsetDateTime,
    onBack: () -> Unit,
    showEffect: (EmailConfirm.Effect) -> Unit
) {
    val context = LocalContext.current
    // The channel is created inside remember so the same instance survives recomposition. The
    // effect observer and the exception observer both send into it, and EmailConfirmScreen reads
    // from it as notices.
    val failureChannel = remember {
        Channel<Notice>()
    }
    val scope = rememberCoroutineScope()
    // A non-null value means the wait bottom sheet is shown. This uses plain remember, so unlike
    // showExpireDialog it is not restored after the saved state is recreated.
    val waitData = remember { mutableStateOf<WaitConfirmationBottomSheetData?>(null) }
    val sheetState = rememberModalBottomSheetState()
    val showExpireDialog = rememberSaveable { mutableStateOf(false) }

    // ShowFailure and ShowExpireDialog are handled here. Every other effect goes to showEffect.
    viewModel.effects.observe {
        when (it) {
            is EmailConfirm.Effect.ShowFailure -> {
                handleFailure(
                    failureChannel,
                    it.failure,
                    resourceMapper
                ) { time -> waitData.value = WaitConfirmationBottomSheetData(time) }
            }
            is EmailConfirm.Effect.ShowExpireDialog -> {
                showExpireDialog.value = true
            }
            else -> {
                showEffect(it)
            }
        }
    }
    // Any exception from the view model becomes one generic error notice, and its details are not
    // shown.
    viewModel.exceptions.observe {
        failureChannel.send(Notice.error(context.getString(R.string.auth_default_error)))
    }

    // Init is displayed until the first view model state arrives. Each later state is mapped
    // together with the email and nextAvailableFrom passed to this function.
    val state = viewModel.states.observeFlowAsUiState<EmailConfirm.State, EmailConfirmUiState>(
        EmailConfirmUiState.Init
    ) { placeholderState ->
        placeholderState.mapToUiState(
            resourceMapper = resourceMapper,
            email = email,
            nextAvailableFrom = nextAvailableFrom
        )
    }

    // Each callback sends one action. Code changes also carry codeLength. Confirm sends
    // CheckExpiration with expireAt, and the expiry dialog only appears if the view model then
    // emits ShowExpireDialog.
    EmailConfirmScreen(
        state = state.value,
        notices = failureChannel,
        isForgotVisible = showOffers,
        config = config,
        processType = processType,
        productType = productType,
        onAnotherEmail = {
            viewModel.handleAction(EmailConfirm.Action.ToEmailEntered)
        },
        onCodeChanged = {
            viewModel.handleAction(EmailConfirm.Action.CodeChanged(it, codeLength))
        },
        onOffersChecked = {
            viewModel.handleAction(EmailConfirm.Action.OffersChecked(it))
        },
        onReload = {
            viewModel.handleAction(EmailConfirm.Action.Retry(processType, processId))
        },
        onConfirm = {
            viewModel.handleAction(EmailConfirm.Action.CheckExpiration(processType, processId, expireAt))
        },
        onHelp = {
            viewModel.handleAction(EmailConfirm.Action.ShowHelp)
        },
        onForgot = {
            viewModel.handleAction(EmailConfirm.Action.Forgot(processType, processId))
        },
        onBack = onBack
    )

    // The dialog stays until onDismissRequest clears the flag; choosing RestartProcess does not reset it.
    if (showExpireDialog.value) {
        ExpireDialog(
            resourceMapper = resourceMapper,
            processType = processType,
            onPositiveClick = { viewModel.handleAction(EmailConfirm.Action.RestartProcess) },
            onDismissRequest = { showExpireDialog.value = false }
        )
    }

    waitData.value?.let { bottomSheetData ->
        WaitConfirmationBottomSheet(
            data = bottomSheetData,
            sheetState = sheetState
        ) {
            // The sheet is first dismissed through sheetState in the remembered scope. waitData is
            // cleared in the completion callback, which removes the sheet from composition.
            sheetState.dismiss(scope) { waitData.value = null }
        }
    }

    // Keyed on Unit, this runs once each time the controller enters composition, not on
    // recomposition.
    LaunchedEffect(Unit) {
        viewModel.handleAction(EmailConfirm.Action.SendAnalyticsForScreen(processType))
    }
}
