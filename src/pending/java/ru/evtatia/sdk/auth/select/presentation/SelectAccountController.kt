/*
 * Composes the account selection screen and wires it to a view model typed by SelectAccount state,
 * action and effect. Incoming effects are split three ways: expiry opens a local dialog, failures
 * become error notices on a channel shared with the screen, and the rest go to the caller's
 * showEffect. State is mapped to a UI state that starts as Content and is drawn with flags from
 * config. User taps become actions carrying this process's id, type, login and time, and a screen
 * analytics action is sent once on entering composition.
 */
package ru.evtatia.sdk.auth.select.presentation

import android.content.Context

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.platform.LocalContext

import kotlinx.coroutines.channels.Channel

import org.threeten.bp.OffsetDateTime

import ru.evtatia.sdk.auth.Config
import ru.evtatia.sdk.auth.R
import ru.evtatia.sdk.auth.api.ProcessType
import ru.evtatia.sdk.auth.api.model.Account
import ru.evtatia.sdk.auth.select.SelectAccount
import ru.evtatia.sdk.auth.ui.compose.ExpireDialog
import ru.evtatia.sdk.auth.utils.noticeError
import ru.evtatia.sdk.auth.utils.ResourceMapper
import ru.evtatia.sdk.guiCompose.views.notice.Notice
import ru.evtatia.sdk.march.f_2
import ru.evtatia.sdk.marchcompose.extensions.a
import ru.evtatia.sdk.marchcompose.extensions.b

@Composable
internal fun SelectAccountController(
    viewModel: f_2<SelectAccount.State, SelectAccount.Action, SelectAccount.Effect>,
    processId: String,
    time: OffsetDateTime?,
    login: String?,
    isRestored: Boolean,
    processType: ProcessType,
    accounts: Array<Account>,
    config: Config,
    resourceMapper: ResourceMapper,
    showEffect: (SelectAccount.Effect) -> Unit,
    onBack: () -> Unit
) {
    val context: Context = LocalContext.current
    // Remembered so the same channel survives recomposition; the screen receives what the effect
    // and error handlers send here.
    val noticeChannel = remember { Channel<Notice>() }
    // Saveable so an open expiry dialog is still shown after the activity is recreated.
    val showExpireDialog = rememberSaveable { mutableStateOf(false) }

    // show effect
    viewModel.f2().a { effect ->
        if (effect is SelectAccount.Effect.ShowExpireDialog) {
            showExpireDialog.value = true
        } else if (effect is SelectAccount.Effect.ShowFailure) {
            // Failures are shown as an error notice and are not passed to showEffect.
            noticeChannel.noticeError(resourceMapper.map(effect.failure))
        } else {
            // Every effect other than expiry and failure goes to the caller.
            showEffect(effect)
        }
    }

    // show error
    viewModel.g2().a { _ ->
        noticeChannel.send(Notice.b(context.getString(R.string.auth_default_error)))
    }

    // show ui
    val state = viewModel.h2().b(SelectAccountUiState.Content) { it.mapToUiState() }.value
    val productType = config.productType
    val remoteConfig = config.remoteConfig
    val showServices = config.showServices
    val showNewAccountInformer = config.showNewAccountInformer
    SelectAccountScreen(
        uiState = state,
        noticeChannel = noticeChannel,
        processType = processType,
        productType = productType,
        remoteConfig = remoteConfig,
        accounts = accounts,
        showServices = showServices,
        showNewAccountInformer = showNewAccountInformer,
        onBack = onBack,
        onCreateNewAccount = {
            viewModel.i2(SelectAccount.Action.CreateNewAccount(processId, login, isRestored, processType))
        },
        onSelect = { accountId ->
            viewModel.i2(SelectAccount.Action.SelectAccount(accountId, processType, processId, time))
        }
    )

    // expire
    if (showExpireDialog.value) {
        // Dismissing clears the flag, so the dialog stays hidden until another ShowExpireDialog
        // effect arrives.
        ExpireDialog(
            resourceMapper = resourceMapper,
            processType = processType,
            onCreateNewProcess = { viewModel.i2(SelectAccount.Action.RestartProcess) },
            onDismissRequest = { showExpireDialog.value = false }
        )
    }

    // analytics
    LaunchedEffect(Unit) {
        // Keyed on Unit, so it runs once per entry into composition, not on each recomposition.
        viewModel.i2(SelectAccount.Action.SendAnalyticsForScreen(processType))
    }
}
