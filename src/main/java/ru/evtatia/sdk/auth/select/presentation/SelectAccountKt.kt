/*
 * Connects the select-account screen to its RuntimeViewModel store. Effects go to
 * SelectAccountEffectsCollector, which gets the notice channel, the router, the route and the
 * expire-dialog visibility state. Exceptions become notices on the same channel. States map to
 * SelectAccountState, and taps become store actions built from route fields. After composition
 * starts, one coroutine sends the process type through ProcessTypeSender.
 */
package ru.evtatia.sdk.auth.select.presentation

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.platform.LocalContext
import kotlinx.coroutines.channels.Channel
import ru.evtatia.sdk.auth.Config
import ru.evtatia.sdk.auth.RemoteConfig
import ru.evtatia.sdk.auth.api.ProcessType
import ru.evtatia.sdk.auth.api.model.Account
import ru.evtatia.sdk.auth.router.AuthRoute
import ru.evtatia.sdk.auth.router.auth.AuthRouter
import ru.evtatia.sdk.auth.select.AccountSelectedAction
import ru.evtatia.sdk.auth.select.BackAction
import ru.evtatia.sdk.auth.select.ChoiceAccountState
import ru.evtatia.sdk.auth.select.ProcessCompletedAction
import ru.evtatia.sdk.auth.ui.compose.ExpireDialog
import ru.evtatia.sdk.auth.utils.ErrorMessageMapper
import ru.evtatia.sdk.auth.select.ChoiceAccountAction
import ru.evtatia.sdk.auth.select.impl.ChoiceAccountEffect
import ru.evtatia.sdk.guiCompose.views.notice.Notice
import ru.evtatia.sdk.march.RuntimeViewModel

import ru.evtatia.sdk.marchcompose.extensions.observe
import ru.evtatia.sdk.marchcompose.extensions.observeFlowAsUiState

internal typealias StoreSelectAccount = RuntimeViewModel<ChoiceAccountState, ChoiceAccountAction, ChoiceAccountEffect>

private fun createDialogVisibleState(): MutableState<Boolean> = mutableStateOf(false)

private fun hideDialog(dialogVisible: MutableState<Boolean>) {
    dialogVisible.value = false
}

private fun onBackPressed(viewModel: StoreSelectAccount) {
    viewModel.handleAction(BackAction)
}

/**
 * Passes the route's fields through unchanged and names no account, which is how this action
 * differs from selecting an existing one.
 */
private fun onAddAccount(viewModel: StoreSelectAccount, route: AuthRoute.SelectAccount) {
    viewModel.handleAction(
        AccountSelectedAction(
            processId = route.processId,
            prefilledEmail = route.prefilledEmail,
            isAddedToBackStack = route.isAddedToBackStack,
            processType = route.processType
        )
    )
}

/**
 * A route with no expireAt sends null, because the ?.value unwrap is null-safe.
 */
private fun onProcessCompleted(
    viewModel: StoreSelectAccount,
    route: AuthRoute.SelectAccount,
    processResult: String
) {
    viewModel.handleAction(
        ProcessCompletedAction(
            processResult = processResult,
            processId = route.processId,
            expireAt = route.expireAt?.value,
            processType = route.processType
        )
    )
}

/**
 * The when has one branch per ChoiceAccountState subtype. Any new subtype needs a branch here, or
 * the expression no longer covers every case.
 */
private fun ChoiceAccountState.toViewState(): SelectAccountState =
    when (this) {
        is ChoiceAccountState.ShowContent -> SelectAccountState.ShowContent
    }

@Composable
internal fun SelectAccountController(
    viewModel: StoreSelectAccount,
    route: AuthRoute.SelectAccount,
    config: Config,
    resourceMapper: ErrorMessageMapper,
    navigationActions: AuthRouter
) {
    val context = LocalContext.current
    // remember keeps one Channel across recompositions, so the effects collector,
    // ErrorNoticeSender and the screen all read and write the same notice stream.
    val errors = remember { Channel<Notice>() }
    val dialogVisible = rememberSaveable { createDialogVisibleState() }

    // The collector gets dialogVisible as loading, so an effect can make the expire dialog appear
    // by setting it to true.
    viewModel.effects.observe(
        SelectAccountEffectsCollector(
            channel = errors,
            accountFormatter = resourceMapper,
            router = navigationActions,
            selectAccountRoute = route,
            loading = dialogVisible
        )::collect
    )

    viewModel.exceptions.observe(ErrorNoticeSender(errors, context)::send)

    // ShowContent is shown until the store emits its first state.
    val state by viewModel.states.observeFlowAsUiState(
        initial = SelectAccountState.ShowContent,
        mapToUiState = ChoiceAccountState::toViewState
    )

    val processType: ProcessType = route.processType
    val productType: Config.ProductType = config.productType
    val accounts: List<Account> = route.accounts
    val remoteConfig: RemoteConfig? = config.remoteConfig
    val showServices: Boolean = config.showServices
    val showNewAccountInfo: Boolean = config.showNewAccountInformer

    SelectAccountScreen(
        state = state,
        notices = errors,
        processType = processType,
        productType = productType,
        remoteConfig = remoteConfig,
        accounts = accounts,
        showServerIds = showServices,
        showNewAccountInformer = showNewAccountInfo,
        onBack = AccountBackReference(navigationActions),
        onCreateAccount = { onAddAccount(viewModel, route) },
        onSelectAccount = { account ->
            onProcessCompleted(viewModel, route, account.uid)
        }
    )

    if (dialogVisible.value) {
        // The third argument dispatches BackAction to the store. The trailing lambda only hides
        // the dialog and sends nothing.
        ExpireDialog(
            resourceMapper,
            route.processType,
            { onBackPressed(viewModel) }) {
            hideDialog(dialogVisible)
        }
    }
    // A constant null key starts this effect once per entry into composition, so recompositions
    // never resend the process type. The effect's coroutine scope is passed to the sender.
    LaunchedEffect(null) {
        ProcessTypeSender(viewModel, route).send(this)
    }
}
