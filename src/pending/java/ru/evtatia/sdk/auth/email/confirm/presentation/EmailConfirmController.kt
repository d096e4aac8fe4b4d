package ru.evtatia.sdk.auth.email.confirm.presentation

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
import ru.evtatia.sdk.auth.utils.ResourceMapper
import ru.evtatia.sdk.auth.utils.handleFailure
import ru.evtatia.sdk.auth.waitConfirm.presentation.WaitConfirmationBottomSheet
import ru.evtatia.sdk.auth.waitConfirm.presentation.WaitConfirmationBottomSheetData
import ru.evtatia.sdk.guiCompose.theme.bottomSheets.YmModalBottomSheet
import ru.evtatia.sdk.guiCompose.views.notice.Notice
import ru.evtatia.sdk.march.Store
import ru.evtatia.sdk.marchcompose.extensions.observe
import ru.evtatia.sdk.marchcompose.extensions.observeState

@Composable
@Suppress("FunctionNaming")
fun EmailConfirmController(
    viewModel: Store<EmailConfirm.State, EmailConfirm.Action, EmailConfirm.Effect>,
    config: RemoteConfig?,
    resourceMapper: ResourceMapper,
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
    // Remembered so every recomposition sends to the same channel the screen collects from. The
    // default channel has no buffer, so send suspends until the notice is taken.
    val failureChannel = remember {
        Channel<Notice>()
    }
    val scope = rememberCoroutineScope()
    val waitData = remember { mutableStateOf<WaitConfirmationBottomSheetData?>(null) }
    val sheetState = rememberModalBottomSheetState()
    // Saved across configuration changes, so the expire dialog reappears after rotation. waitData
    // uses plain remember, so an open wait sheet does not come back.
    val showExpireDialog = rememberSaveable { mutableStateOf(false) }

    observe(viewModel.effects) {
        when (it) {
            is EmailConfirm.Effect.ShowFailure -> {
                // A failure either becomes a notice on failureChannel or carries a wait time. A
                // wait time opens the bottom sheet below.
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
                // Any other effect goes to the caller.
                showEffect(it)
            }
        }
    }
    // Store errors carry no user-facing detail, so they always show the default message.
    observe(viewModel.errors) {
        failureChannel.send(Notice.error(context.getString(R.string.auth_default_error)))
    }

    val state = observeState<EmailConfirm.State, EmailConfirmUiState>(
        store = viewModel.states,
        initial = EmailConfirmUiState.Init,
        placeholderFeature = { placeholderState ->
            placeholderState.mapToUiState(
                resourceMapper = resourceMapper,
                email = email,
                nextAvailableFrom = nextAvailableFrom
            )
        }
    )

    // Next does not submit the code directly; it asks the store to check expireAt first. An
    // expired process comes back as ShowExpireDialog.
    EmailConfirmScreen(
        state = state.value,
        failureFlow = failureChannel,
        showOffers = showOffers,
        config = config,
        processType = processType,
        productType = productType,
        onChangeEmail = {
            viewModel.accept(EmailConfirm.Action.ToEmailEntered)
        },
        onCodeChange = {
            viewModel.accept(EmailConfirm.Action.CodeChanged(it, codeLength))
        },
        onOffersChecked = {
            viewModel.accept(EmailConfirm.Action.OffersChecked(it))
        },
        onRetry = {
            viewModel.accept(EmailConfirm.Action.Retry(processType, processId))
        },
        onNext = {
            viewModel.accept(EmailConfirm.Action.CheckExpiration(processType, processId, expireAt))
        },
        onHelp = {
            viewModel.accept(EmailConfirm.Action.ShowHelp)
        },
        onForgot = {
            viewModel.accept(EmailConfirm.Action.Forgot(processType, processId))
        },
        onBack = onBack
    )

    // The dialog stays until onClose clears the flag; choosing RestartProcess does not reset it.
    if (showExpireDialog.value) {
        ExpireDialog(
            resourceMapper = resourceMapper,
            processType = processType,
            onNext = { viewModel.accept(EmailConfirm.Action.RestartProcess) },
            onClose = { showExpireDialog.value = false }
        )
    }

    waitData.value?.let { bottomSheetData ->
        WaitConfirmationBottomSheet(
            bottomSheetData = bottomSheetData,
            sheetState = sheetState
        ) {
            // Cancelling the sheet nulls waitData, which removes it from composition.
            YmModalBottomSheet(
                state = sheetState,
                coroutineScope = scope,
                onCancel = { waitData.value = null }
            )
        }
    }

    // The Unit key runs this once per entry into composition, not on every recomposition.
    LaunchedEffect(Unit) {
        viewModel.accept(EmailConfirm.Action.SendAnalyticsForScreen(processType))
    }
}
