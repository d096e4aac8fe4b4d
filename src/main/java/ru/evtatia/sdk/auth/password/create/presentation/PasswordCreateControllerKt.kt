/*
 * Connects the password-creation view model to its Compose screen. States from the view model are
 * mapped into the screen's Content, and the screen's callbacks go back to the view model as
 * actions. Effects and exceptions each push Notice values into one remembered channel that the
 * screen reads. The effect handler also receives the saveable dialog flag, which controls the
 * expire dialog. When the composable first enters composition, the view model and route are passed
 * to a dispatcher.
 */
package ru.evtatia.sdk.auth.password.create.presentation

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import kotlinx.coroutines.channels.Channel
import ru.evtatia.sdk.auth.Config
import ru.evtatia.sdk.auth.RemoteConfig
import ru.evtatia.sdk.auth.password.create.ConfirmClickAction
import ru.evtatia.sdk.auth.password.create.FormState
import ru.evtatia.sdk.auth.password.create.PasswordChangedAction
import ru.evtatia.sdk.auth.password.create.PasswordCreateAction
import ru.evtatia.sdk.auth.password.create.PasswordCreateState
import ru.evtatia.sdk.auth.password.create.PasswordInputAction
import ru.evtatia.sdk.auth.password.create.RepeatPasswordInputAction
import ru.evtatia.sdk.auth.password.create.SavingState
import ru.evtatia.sdk.auth.password.create.SubmitAction
import ru.evtatia.sdk.auth.password.create.TapOnEyeAction
import ru.evtatia.sdk.auth.password.create.impl.PasswordCreateEffect
import ru.evtatia.sdk.auth.router.AuthRoute
import ru.evtatia.sdk.auth.router.auth.AuthRouter
import ru.evtatia.sdk.auth.ui.compose.ExpireDialog
import ru.evtatia.sdk.auth.utils.ErrorMessageMapper
import ru.evtatia.sdk.guiCompose.views.notice.Notice
import ru.evtatia.sdk.march.RuntimeViewModel
import ru.evtatia.sdk.marchcompose.extensions.observe
import ru.evtatia.sdk.marchcompose.extensions.observeFlowAsUiState

/**
 * Fixes RuntimeViewModel's three type parameters, in order state, action and effect, for this
 * screen.
 */
internal typealias PasswordCreateViewModel = RuntimeViewModel<PasswordCreateState, PasswordCreateAction, PasswordCreateEffect>

@Composable
internal fun PasswordCreateController(
    viewModel: PasswordCreateViewModel,
    route: AuthRoute.PasswordCreate,
    remoteConfig: RemoteConfig,
    productType: Config.ProductType,
    resourceMapper: ErrorMessageMapper,
    navigationActions: AuthRouter
) {
    val context = LocalContext.current
    val keyboard = LocalSoftwareKeyboardController.current
    // The channel is remembered, so every recomposition hands the same instance to the handler,
    // the collector and the screen. It is created with the default capacity, so a send waits until
    // the screen receives.
    val effects = remember {
        Channel<Notice>()
    }
    
    // Saveable, so an open expire dialog stays open after the activity is recreated. The effect
    // handler gets the flag and can set it.
    val dialogVisible = rememberSaveable { mutableStateOf(false) }

    // A new handler is built on each recomposition. It captures the current context, keyboard and
    // route, and the same dialog flag object each time.
    val effectHandler = PasswordCreateEffectHandler(effects, resourceMapper, navigationActions, dialogVisible, context, keyboard, route)
    viewModel.effects.observe(effectHandler::handle)
    // Exceptions are turned into notices in the same channel as effect notices, so both appear
    // through one notice host.
    viewModel.exceptions.observe(ErrorNoticeCollector(effects, context)::collect)

    // A loading Content is shown until the view model emits its first state.
    val state by viewModel.states.observeFlowAsUiState(Content()) {
        // Maps the domain state to the screen's view state
        when (it) {
            is FormState -> Content(
                isProgress = it.isLoading,
                firstPassword = it.password.orEmpty(),
                secondPassword = it.repeatPassword.orEmpty(),
                isValidLetters = it.ruleLetters,
                isValidLength = it.ruleLength,
                isValidNumbersContains = it.ruleDigits,
                isValidFirstPassword = it.isPasswordEnabled,
                isValidSecondPassword = it.isRepeatEnabled,
            )
            is SavingState -> Content(
                isProgress = true,
                firstPassword = it.password.orEmpty(),
                secondPassword = it.repeatPassword.orEmpty(),
            )
        }
    }

    // The arguments are positional, so their order must match PasswordCreateScreen's parameters.
    // The six lambdas handle, in order, password input, repeat input, the eye tap, a password
    // change, confirm and the offers choice.
    PasswordCreateScreen(
        state,
        effects,
        route.isEmailSet,
        remoteConfig,
        route.processType,
        productType,
        RouterBackReference(navigationActions),
        { viewModel.handleAction(PasswordInputAction(it)) },
        { viewModel.handleAction(RepeatPasswordInputAction(it)) },
        { viewModel.handleAction(TapOnEyeAction(route.processType)) },
        { newPassword -> viewModel.handleAction(PasswordChangedAction(newPassword)) },
        {
            // Confirm sends two actions in order: ConfirmClickAction first, then SubmitAction with
            // the route's process type and id.
            viewModel.handleAction(ConfirmClickAction)
            viewModel.handleAction(SubmitAction(route.processType, route.processId))
        },
        // The offers choice is not handed to the logic: it has no action for it.
        { }
    )

    // The effect handler may set this flag to true. The positive button navigates back, while
    // dismissing only clears the flag and keeps the screen open.
    if (dialogVisible.value) {
        ExpireDialog(
            resourceMapper = resourceMapper,
            processType = route.processType,
            onPositiveClick = { navigationActions.back() },
            onDismissRequest = { dialogVisible.value = false }
        )
    }

    // The constant key runs the start action once per entry into composition, not on every
    // recomposition.
    LaunchedEffect(null) {
        ProcessTypeDispatcher(viewModel, route).dispatch()
    }
}
