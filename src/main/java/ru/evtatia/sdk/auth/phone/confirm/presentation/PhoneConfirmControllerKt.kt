/*
 * Connects a RuntimeViewModel for phone code confirmation to its Compose screen. States are mapped
 * by toPhoneConfirmState into PhoneConfirmState, starting from PhoneConfirmLoading. Effects go to
 * a ConfirmEffectHandler, and exceptions become error notices on a channel shared with the screen.
 * The handler also drives the holders that show the expiry dialog and the wait-confirmation sheet.
 * Screen input returns to the view model as actions built from the route by the private
 * extensions.
 */
package ru.evtatia.sdk.auth.phone.confirm.presentation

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

import ru.evtatia.sdk.auth.Config
import ru.evtatia.sdk.auth.ResultData
import ru.evtatia.sdk.auth.phone.confirm.CodeChanged
import ru.evtatia.sdk.auth.phone.confirm.Forgot
import ru.evtatia.sdk.auth.phone.confirm.Retry
import ru.evtatia.sdk.auth.phone.confirm.ConfirmAction
import ru.evtatia.sdk.auth.phone.confirm.ConfirmEffect
import ru.evtatia.sdk.auth.phone.confirm.ConfirmState
import ru.evtatia.sdk.auth.phone.confirm.Finish
import ru.evtatia.sdk.auth.phone.confirm.Progress
import ru.evtatia.sdk.auth.phone.confirm.SendAnalyticsForScreen
import ru.evtatia.sdk.auth.phone.confirm.ShowError
import ru.evtatia.sdk.auth.router.AuthRoute.PhoneConfirm
import ru.evtatia.sdk.auth.router.auth.AuthRouter
import ru.evtatia.sdk.auth.ui.compose.ExpireDialog
import ru.evtatia.sdk.auth.utils.ErrorMessageMapper
import ru.evtatia.sdk.auth.waitConfirm.presentation.WaitConfirmationBottomSheet
import ru.evtatia.sdk.auth.waitConfirm.presentation.WaitConfirmationBottomSheetData
import ru.evtatia.sdk.guiCompose.theme.bottomSheets.dismiss
import ru.evtatia.sdk.guiCompose.views.notice.Notice
import ru.evtatia.sdk.march.RuntimeViewModel
import ru.evtatia.sdk.marchcompose.extensions.observe
import ru.evtatia.sdk.marchcompose.extensions.observeFlowAsUiState

@OptIn(ExperimentalMaterial3Api::class)
@Composable
internal fun PhoneConfirmController(
    viewModel: RuntimeViewModel<ConfirmState, ConfirmAction, ConfirmEffect>,
    route: PhoneConfirm,
    resultData: ResultData,
    productType: Config.ProductType,
    resourceMapper: ErrorMessageMapper,
    navigationActions: AuthRouter,
    showHelp: () -> Unit
) {
    val context = LocalContext.current
    // With no capacity given this is a rendezvous channel, so a sender waits until the notice is
    // received.
    val notices = remember { Channel<Notice>() }
    val scope = rememberCoroutineScope()
    // Unlike the dialog flag this is not saved; a non-null value is what shows the sheet.
    val waitConfirmation = remember { mutableStateOf<WaitConfirmationBottomSheetData?>(null) }
    val sheetState = rememberModalBottomSheetState()
    // Saveable, so an open expiry dialog stays open after the activity is recreated.
    val isDialogVisible = rememberSaveable { mutableStateOf(false) }

    // A new handler is built for each effect but always gets the same remembered channel and
    // holders, so its writes reach this composable.
    viewModel.effects.observe { effect ->
        ConfirmEffectHandler(
            notices,
            resourceMapper,
            resultData,
            route,
            navigationActions,
            showHelp,
            waitConfirmation,
            isDialogVisible
        ).handle(effect)
    }
    viewModel.exceptions.observe {
        ErrorNoticeEffect(notices, context).show(it)
    }
    // Until the first state arrives the screen gets PhoneConfirmLoading; after that each
    // ConfirmState is mapped using the current route.
    val state = viewModel.states.observeFlowAsUiState<ConfirmState, PhoneConfirmState>(PhoneConfirmLoading) {
        resourceMapper.toPhoneConfirmState(route, it)
    }.value
    PhoneConfirmScreen(
        state,
        notices,
        route.processType,
        productType,
        BackReference(navigationActions),
        {
            viewModel.onResendClick(route)
        },
        {
            viewModel.onCodeEntered(route, it)
        },
        {
            viewModel.onBackClick()
        },
        {
            viewModel.onChangePhoneClick(route)
        }
    )

    // The first callback sends ShowError to the view model; only the second one clears the flag
    // that keeps the dialog on screen.
    if (isDialogVisible.value) {
        ExpireDialog(
            resourceMapper,
            route.processType,
            {
                viewModel.onNoticeDismissed()
            },
            {
                isDialogVisible.value = false
            }
        )
    }

    // The sheet is composed only while data is set, so clearing it in the dismiss callback removes
    // the sheet from composition.
    waitConfirmation.value?.let { data ->
        WaitConfirmationBottomSheet(data, sheetState, {
            // hide the sheet first, then forget its data
            sheetState.dismiss(scope) { waitConfirmation.value = null }
        })
    }

    // Keyed on Unit, so the process type is sent once when the controller enters composition, not
    // on each recomposition.
    LaunchedEffect(Unit) {
        ProcessTypeSender(viewModel, route).send()
    }
}

private fun RuntimeViewModel<ConfirmState, ConfirmAction, ConfirmEffect>.onNoticeDismissed() {
    handleAction(ShowError)
}

private fun RuntimeViewModel<ConfirmState, ConfirmAction, ConfirmEffect>.onBackClick() {
    handleAction(Finish)
}

private fun RuntimeViewModel<ConfirmState, ConfirmAction, ConfirmEffect>.onResendClick(confirm: PhoneConfirm) {
    handleAction(Retry(confirm.processType, confirm.processId))
}

/**
 * Called on each code change; the action carries the text with the route's expected length and the
 * expiry value read at that moment.
 */
private fun RuntimeViewModel<ConfirmState, ConfirmAction, ConfirmEffect>.onCodeEntered(confirm: PhoneConfirm, it: String) {
    handleAction(
        CodeChanged(
            it,
            confirm.secretLength,
            confirm.processType,
            confirm.processId,
            confirm.expireAt.value
        )
    )
}

private fun RuntimeViewModel<ConfirmState, ConfirmAction, ConfirmEffect>.onChangePhoneClick(confirm: PhoneConfirm) {
    handleAction(Forgot(confirm.processType, confirm.processId))
}

private fun ErrorMessageMapper.toPhoneConfirmState(
    confirm: PhoneConfirm,
    state: ConfirmState,
): PhoneConfirmState {
    // The fully qualified Content is the view-model state, and the unqualified Content built here
    // is the screen model. Progress keeps the typed code but forces isProgress and drops any
    // failure. Content turns a non-null error into text through getFailureMessage and leaves
    // failure null otherwise.
    return when (state) {
        is ru.evtatia.sdk.auth.phone.confirm.Content -> Content(
            confirmCode = state.confirmCode,
            phone = confirm.phone,
            codeLength = confirm.secretLength,
            nextAvailableFrom = confirm.nextResendFrom.value,
            isProgress = false,
            failure = state.error?.let(::getFailureMessage)
        )

        is Progress -> Content(
            confirmCode = state.confirmCode,
            phone = confirm.phone,
            codeLength = confirm.secretLength,
            nextAvailableFrom = confirm.nextResendFrom.value,
            isProgress = true,
            failure = null
        )
    }
}
