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
import ru.evtatia.sdk.auth.password.enter.presentation.Content
import ru.evtatia.sdk.auth.password.enter.PasswordEnterAction
import ru.evtatia.sdk.auth.password.enter.PasswordEnterFailure
import ru.evtatia.sdk.auth.password.enter.PasswordEnterState
import ru.evtatia.sdk.auth.router.AuthRoute
import ru.evtatia.sdk.auth.router.auth.AuthRouter
import ru.evtatia.sdk.auth.ui.compose.ExpireDialog
import ru.evtatia.sdk.auth.utils.ErrorMessageMapper
import ru.evtatia.sdk.marchcompose.extensions.observe
import ru.evtatia.sdk.marchcompose.extensions.observeFlowAsUiState
import ru.evtatia.sdk.march.LoginEnterViewModel

@Suppress("LongParameterList")
@Composable
internal fun PasswordEnterController(
    viewModel: LoginEnterViewModel,
    route: AuthRoute.PasswordEnter,
    config: Config,
    isEnterButtonProgressVisible: Boolean,
    resourceMapper: ErrorMessageMapper,
    navigationActions: AuthRouter
) {

    val context = LocalContext.current
    // Remembered so the same channel outlives recomposition; both observers and the screen share
    // it for one-off effects.
    val channelEffect: Channel<Any> = remember { Channel() }

    /**
     * Видимость диалога срока активации сессии
     */
    val dialogExpireVisible: MutableState<Boolean> = rememberSaveable { mutableStateOf(false) }

    // The handler receives the dialog flag, so navigation effects can change its visibility.
    observe(
        liveData = viewModel.navigation,
        observer = PasswordEnterEffectHandler(
            channelEffect,
            resourceMapper,
            context,
            config,
            navigationActions,
            route,
            dialogExpireVisible
        )
    )
    observe(
        liveData = viewModel.commonErrors,
        observer = ErrorNoticeShower(channelEffect, context)
    )

    // Shown until states first emits: an empty password with no error.
    val viewState by viewModel.states.observeFlowAsUiState(
        PasswordEnterViewState(isEnterPasswordVisible = true, password = "", passwordError = null),
        PasswordEnterState::map
    )

    PasswordEnterScreen(
        state = viewState,
        effect = channelEffect,
        remoteConfig = config.remoteConfig,
        isEnterButtonProgressVisible = isEnterButtonProgressVisible,
        type = route.processType,
        productType = config.productType,
        account = route.account,
        enablePasswordReset = config.showServices,
        errorMessageMapper = resourceMapper,
        goBack = navigationActions::back,
        goBackWithStateReset = { sendBackAction(viewModel) },
        onChangedPasswordField = { submitPassword(viewModel, it) },
        onSubmitEnter = { submitEnterPassword(viewModel, route, it) }
    )

    if (dialogExpireVisible.value) {
        ExpireDialog(
            errorMessageMapper = resourceMapper,
            processType = route.processType,
            onExpireButton = { sendRetryAction(viewModel) },
            onDismissDialog = { hideDialog(dialogExpireVisible) }
        )
    }

    // key1 is the constant null, so the start effect runs once when this enters composition and is
    // not relaunched on recomposition.
    LaunchedEffect(
        key1 = null,
        block = PasswordEnterStartEffect(viewModel, route)
    )
}

private fun submitPassword(viewModel: LoginEnterViewModel, password: String) {
    viewModel.accept(PasswordEnterAction.PasswordChanged(password))
}
private fun sendBackAction(viewModel: LoginEnterViewModel) {
    viewModel.accept(PasswordEnterAction.Back)
}
/**
 * Dismissing only hides the dialog; nothing is sent to the view model, unlike the retry button.
 */
private fun hideDialog(dialogExpireVisible: MutableState<Boolean>) {
    dialogExpireVisible.value = false
}
private fun submitEnterPassword(
    viewModel: LoginEnterViewModel,
    route: AuthRoute.PasswordEnter,
    password: String
) {
    // The password goes out as an expiration check carrying the route's expiry, process id and
    // type.
    viewModel.accept(
        PasswordEnterAction.CheckExpiration(
            password = password,
            processId = route.processId,
            expire = route.expireAt.value,
            type = route.processType
        )
    )
}

private fun sendRetryAction(viewModel: LoginEnterViewModel) {
    viewModel.accept(PasswordEnterAction.Retry)
}

/**
 * Failure keeps the typed password and its error but clears isEnterPasswordVisible; Content always
 * clears the error.
 */
private fun PasswordEnterState.map(): PasswordEnterViewState = when (this) {
    is PasswordEnterFailure -> PasswordEnterViewState(
        isEnterPasswordVisible = false,
        password = password,
        passwordError = error
    )

    is Content -> PasswordEnterViewState(
        isEnterPasswordVisible = true,
        password = password,
        passwordError = null
    )
}
