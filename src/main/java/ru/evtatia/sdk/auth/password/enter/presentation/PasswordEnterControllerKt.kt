/*
 * Connects the password-entry screen to its RuntimeViewModel. View-model effects go to
 * PasswordEnterEffectHandler and exceptions go to ErrorNoticeShower. Both handlers post to one
 * Notice channel, which the screen reads. Each state is turned into Content by map, and user input
 * is sent back as view-model actions. A saveable flag, shared with the effect handler, controls
 * the expiry dialog, whose positive button navigates back. On first composition the process type
 * is reported.
 */
package ru.evtatia.sdk.auth.password.enter.presentation

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.platform.LocalContext
import kotlinx.coroutines.channels.Channel
import ru.evtatia.sdk.auth.Config
import ru.evtatia.sdk.auth.password.enter.CheckExpiration
import ru.evtatia.sdk.auth.password.enter.ForgotPasswordTap
import ru.evtatia.sdk.auth.password.enter.PasswordChanged
import ru.evtatia.sdk.auth.password.enter.PasswordEnterAction
import ru.evtatia.sdk.auth.password.enter.PasswordEnterEffect
import ru.evtatia.sdk.auth.password.enter.PasswordEnterState
import ru.evtatia.sdk.auth.router.AuthRoute
import ru.evtatia.sdk.auth.router.auth.AuthRouter
import ru.evtatia.sdk.auth.ui.compose.ExpireDialog
import ru.evtatia.sdk.auth.utils.ErrorMessageMapper
import ru.evtatia.sdk.marchcompose.extensions.observe
import ru.evtatia.sdk.marchcompose.extensions.observeFlowAsUiState
import ru.evtatia.sdk.guiCompose.views.notice.Notice
import ru.evtatia.sdk.march.RuntimeViewModel

/**
 * Fixes the state, action and effect types of the generic runtime view model for this screen.
 */
internal typealias PasswordEnterViewModel = RuntimeViewModel<PasswordEnterState, PasswordEnterAction, PasswordEnterEffect>

@Suppress("LongParameterList")
@Composable
internal fun PasswordEnterController(
    viewModel: PasswordEnterViewModel,
    route: AuthRoute.PasswordEnter,
    config: Config,
    forceLogin: Boolean,
    resourceMapper: ErrorMessageMapper,
    navigationActions: AuthRouter
) {

    val context = LocalContext.current
    // remember keeps one channel instance across recompositions, so both handlers and the screen
    // keep sharing the same channel.
    val channelEffect: Channel<Notice> = remember { Channel() }

    /**
     * Видимость диалога срока активации сессии
     */
    val dialogExpireVisible: MutableState<Boolean> = rememberSaveable { mutableStateOf(false) }

    val effectHandler = PasswordEnterEffectHandler(
        channelEffect,
        resourceMapper,
        context,
        config,
        navigationActions,
        route,
        dialogExpireVisible
    )
    viewModel.effects.observe(effectHandler::handle)
    viewModel.exceptions.observe(ErrorNoticeShower(channelEffect, context)::show)

    // Until the first state is emitted the screen shows this value: no progress, an empty password
    // and no error. Every later state is converted through map.
    val viewState by viewModel.states.observeFlowAsUiState(
        Content(isProgress = false, password = "", error = null),
        PasswordEnterState::map
    )

    PasswordEnterScreen(
        state = viewState,
        notices = channelEffect,
        remoteConfig = config.remoteConfig,
        forceLogin = forceLogin,
        processType = route.processType,
        productType = config.productType,
        account = route.account,
        showServices = config.showServices,
        resourceMapper = resourceMapper,
        onBack = BackNavigationReference(navigationActions),
        onForgotPasswordClick = { viewModel.handleAction(ForgotPasswordTap) },
        onPasswordChanged = { submitPassword(viewModel, it) },
        onActionClick = { submitEnterPassword(viewModel, route, it) }
    )

    // Dismissing the dialog clears the flag. The positive button only navigates back and does not
    // clear it here.
    if (dialogExpireVisible.value) {
        ExpireDialog(
            resourceMapper = resourceMapper,
            processType = route.processType,
            onPositiveClick = { sendRetryAction(navigationActions) },
            onDismissRequest = { hideDialog(dialogExpireVisible) }
        )
    }

    // The key is a constant, so the report runs once when the controller enters composition and is
    // not repeated on recomposition.
    LaunchedEffect(key1 = null) {
        ProcessTypeReporter(viewModel, route).report()
    }
}

private fun submitPassword(viewModel: PasswordEnterViewModel, password: String) {
    viewModel.handleAction(PasswordChanged(password))
}
private fun hideDialog(dialogExpireVisible: MutableState<Boolean>) {
    dialogExpireVisible.value = false
}
/**
 * Submitting does not send the password alone. It sends CheckExpiration, which carries the route's
 * process id, process type and expireAt value together with the password.
 */
private fun submitEnterPassword(
    viewModel: PasswordEnterViewModel,
    route: AuthRoute.PasswordEnter,
    password: String
) {
    viewModel.handleAction(
        CheckExpiration(
            password = password,
            processId = route.processId,
            expireAt = route.expireAt.value,
            processType = route.processType
        )
    )
}

/**
 * The expired process is started again from the step before this one.
 */
private fun sendRetryAction(navigationActions: AuthRouter) {
    navigationActions.back()
}

/**
 * Idle keeps the typed password and its error; Processing shows progress and clears the error.
 */
private fun PasswordEnterState.map(): Content = when (this) {
    is PasswordEnterState.Idle -> Content(
        isProgress = false,
        password = password,
        error = error
    )

    is PasswordEnterState.Processing -> Content(
        isProgress = true,
        password = password,
        error = null
    )
}
