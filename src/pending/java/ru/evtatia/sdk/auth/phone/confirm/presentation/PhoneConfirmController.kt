/*
 * Runs the phone-code confirmation step by getting the view model stored under the key
 * "PhoneConfirm", turning its state into a PhoneConfirmUiState for PhoneConfirmScreen, and turning
 * screen callbacks into PhoneConfirm.Action values. Each action that names the process carries
 * processId as trackId along with processType. ShowFailure and ShowExpireDialog effects are
 * handled here, feeding the shared notice channel, the wait-confirmation sheet or ExpireDialog,
 * and every other effect goes to showEffect.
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
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewmodel.compose.LocalViewModelStoreOwner

import kotlinx.coroutines.channels.Channel

import org.threeten.bp.OffsetDateTime

import ru.evtatia.sdk.auth.Config
import ru.evtatia.sdk.auth.R
import ru.evtatia.sdk.auth.api.ProcessType
import ru.evtatia.sdk.auth.phone.confirm.PhoneConfirm
import ru.evtatia.sdk.auth.ui.compose.ExpireDialog
import ru.evtatia.sdk.auth.utils.ResourceMapper
import ru.evtatia.sdk.auth.utils.handleFailure
import ru.evtatia.sdk.auth.waitConfirm.presentation.WaitConfirmationBottomSheet
import ru.evtatia.sdk.auth.waitConfirm.presentation.WaitConfirmationBottomSheetData
import ru.evtatia.sdk.guiCompose.theme.bottomSheets.e
import ru.evtatia.sdk.guiCompose.views.notice.Notice
import ru.evtatia.sdk.march.f_2
import ru.evtatia.sdk.marchcompose.extensions.a
import ru.evtatia.sdk.marchcompose.extensions.b

@OptIn(ExperimentalMaterial3Api::class)
@Composable
internal fun PhoneConfirmController(
    processId: String,
    sessionId: String?,
    codeLength: Int,
    expireAt: OffsetDateTime,
    nextAvailableFrom: OffsetDateTime,
    processType: ProcessType,
    productType: Config.ProductType,
    resourceMapper: ResourceMapper,
    viewModelFactory: ViewModelProvider.Factory,
    onBack: () -> Unit,
    showEffect: (PhoneConfirm.Effect) -> Unit
) {
    val context = LocalContext.current
    // checkNotNull throws IllegalStateException with this message when the composable runs with no
    // ViewModelStoreOwner in scope.
    val viewModelStoreOwner = checkNotNull(LocalViewModelStoreOwner.current) {
        "CompositionLocal LocalViewModelStoreOwner not present"
    }
    // Because the key is fixed, every recomposition gets the instance already stored under
    // "PhoneConfirm". The factory runs only when nothing is stored under that key yet.
    val viewModel: f_2 = ViewModelProvider(viewModelStoreOwner.viewModelStore, viewModelFactory)
        .get("PhoneConfirm", f_2::class.java)
    // remember keeps one channel across recompositions, so the screen and the failure handlers
    // share it. With no capacity argument it is a rendezvous channel, so send suspends until the
    // screen receives.
    val channel = remember {
        Channel<Notice>()
    }
    val scope = rememberCoroutineScope()
    val bottomSheetState = rememberModalBottomSheetState()

    // rememberSaveable keeps the dialog open across configuration changes, unlike the sheet data
    // below, which uses plain remember.
    val showExpireDialog = rememberSaveable {
        mutableStateOf(false)
    }

    // null means no sheet is shown; a non-null value both shows the sheet and supplies its
    // content.
    val waitConfirmationBottomSheetData = remember { mutableStateOf<WaitConfirmationBottomSheetData?>(null) }

    viewModel.f2().a { effect ->
        when (effect) {
            is PhoneConfirm.Effect.ShowFailure -> {
                channel.handleFailure(effect.failure, resourceMapper) {
                    // Assigning a value here makes the sheet appear on the next recomposition.
                    waitConfirmationBottomSheetData.value = WaitConfirmationBottomSheetData(it)
                }
            }

            is PhoneConfirm.Effect.ShowExpireDialog -> {
                // This is the only place the flag is set to true; only the dialog's onDismiss sets
                // it back to false.
                showExpireDialog.value = true
            }

            else -> showEffect(effect)
        }
    }

    // The lambda ignores its argument and sends the generic auth_default_error notice every time
    // it runs.
    viewModel.g2().a {
        channel.send(
            Notice.b(
                context.getString(R.string.auth_default_error)
            )
        )
    }

    // Each mapped state combines view model state with the caller's sessionId, codeLength and
    // nextAvailableFrom, with Init as the starting value.
    val uiState = viewModel.h2().b(PhoneConfirmUiState.Init) { state ->
        state.mapToUiState(resourceMapper, sessionId, codeLength, nextAvailableFrom)
    }.value

    PhoneConfirmScreen(
        state = uiState,
        noticeChannel = channel,
        processType = processType,
        productType = productType,
        onBack = onBack,
        onRetry = {
            viewModel.i2(
                PhoneConfirm.Action.Retry(
                    processType = processType,
                    trackId = processId
                )
            )
        },
        onCodeChanged = { code ->
            viewModel.i2(
                PhoneConfirm.Action.CodeChanged(
                    code = code,
                    codeLength = codeLength,
                    processType = processType,
                    trackId = processId,
                    expireAt = expireAt
                )
            )
        },
        onShowHelp = {
            viewModel.i2(
                PhoneConfirm.Action.ShowHelp
            )
        },
        onShowForgot = {
            viewModel.i2(
                PhoneConfirm.Action.Forgot(
                    processType = processType,
                    trackId = processId
                )
            )
        }
    )

    // The restart click only sends RestartProcess and does not clear the flag, so the dialog stays
    // shown until onDismiss runs.
    if (showExpireDialog.value) {
        ExpireDialog(
            resourceMapper = resourceMapper,
            processType = processType,
            onRestartClick = {
                viewModel.i2(
                    PhoneConfirm.Action.RestartProcess
                )
            },
            onDismiss = {
                showExpireDialog.value = false
            }
        )
    }

    waitConfirmationBottomSheetData.value?.let {
        WaitConfirmationBottomSheet(
            waitConfirmationBottomSheetData = it,
            bottomSheetState = bottomSheetState,
            hide = {
                e(bottomSheetState, scope) {
                    // The data is cleared inside the block given to e, so the sheet leaves
                    // composition only when that block runs.
                    waitConfirmationBottomSheetData.value = null
                }
            }
        )
    }

    // The Unit key makes this run once per entry into composition, not on each recomposition.
    LaunchedEffect(key1 = Unit) {
        viewModel.i2(PhoneConfirm.Action.SendAnalyticsForScreen(processType))
    }
}
