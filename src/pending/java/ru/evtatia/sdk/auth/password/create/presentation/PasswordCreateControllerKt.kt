package ru.evtatia.sdk.auth.password.create.presentation

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.platform.LocalContext
import kotlinx.coroutines.channels.Channel
import ru.evtatia.sdk.auth.Config
import ru.evtatia.sdk.auth.RemoteConfig
import ru.evtatia.sdk.auth.ResultData
import ru.evtatia.sdk.auth.password.create.AgreementChanged
import ru.evtatia.sdk.auth.password.create.Init
import ru.evtatia.sdk.auth.password.create.NewPasswordInput
import ru.evtatia.sdk.auth.password.create.PasswordInput
import ru.evtatia.sdk.auth.password.create.PasswordCreateState
import ru.evtatia.sdk.auth.password.create.ProcessTypeAction
import ru.evtatia.sdk.auth.password.create.RepeatPasswordInput
import ru.evtatia.sdk.auth.password.create.ResetProcess
import ru.evtatia.sdk.auth.password.create.VerificationSubmit
import ru.evtatia.sdk.auth.router.AuthRoute
import ru.evtatia.sdk.auth.router.auth.AuthRouter
import ru.evtatia.sdk.auth.ui.compose.ExpireDialog
import ru.evtatia.sdk.auth.utils.ErrorMessageMapper
import ru.evtatia.sdk.guiCompose.views.notice.Notice
import ru.evtatia.sdk.march.LoginEnterViewModel
import ru.evtatia.sdk.marchcompose.extensions.observe
import ru.evtatia.sdk.marchcompose.extensions.observeFlowAsUiState

@Composable
fun PasswordCreateController(
    viewModel: LoginEnterViewModel,
    route: AuthRoute.PasswordCreate,
    resultData: ResultData,
    remoteConfig: RemoteConfig,
    productType: Config.ProductType,
    resourceMapper: ErrorMessageMapper,
    navigationActions: AuthRouter
) {
    val context = LocalContext.current
    // Remembered so effect and notice handlers keep feeding the same channel across
    // recompositions. The screen reads notices from it.
    val effects = remember {
        Channel<Notice>()
    }
    
    // Saveable, so an open expire dialog stays open after the activity is recreated. handleEffect
    // gets the flag and can set it.
    val dialogVisible = rememberSaveable { mutableStateOf(false) }
    
    observe(viewModel.effect) { effect ->
        handleEffect(effect, effects, resourceMapper, navigationActions, dialogVisible, context, resultData, route)
    }
    observe(viewModel.notice) { notice ->
        showNotice(notice, effects, context)
    }

    // PasswordCreateContent(null) is shown until viewState emits its first value.
    val state by observeFlowAsUiState(
        flow = viewModel.viewState,
        defaultValue = PasswordCreateContent(null),
        transform = {
            // Maps the domain state to the screen's view state
            when (it) {
                is PasswordCreateState.Content -> PasswordCreateContent(
                    it.password,
                    it.repeatPassword,
                    false,
                    it.passwordError,
                    it.repeatPasswordError,
                    it.isAgreementChecked,
                    it.isSubmitEnabled,
                    it.showAgreement
                )
                is PasswordCreateState.Initial -> PasswordCreateContent(
                    it.password,
                    it.repeatPassword,
                    false,
                    null,
                    null,
                    false
                )
            }
        }
    )

    PasswordCreateScreen(
        state,
        effects,
        route.isEmailSet,
        remoteConfig,
        route.processType,
        productType,
        navigationActions::back,
        { viewModel.handleAction(PasswordInput(it)) },
        { viewModel.handleAction(RepeatPasswordInput(it)) },
        { viewModel.handleAction(ProcessTypeAction(route.processType)) },
        { newPassword -> viewModel.handleAction(NewPasswordInput(newPassword)) },
        {
            // With no expireAt, the submit sends null for its value.
            viewModel.handleAction(
                VerificationSubmit(route.processType, route.processId, route.expireAt?.value)
            )
        },
        { viewModel.handleAction(AgreementChanged(it)) }
    )

    if (dialogVisible.value) {
        ExpireDialog(
            resourceMapper = resourceMapper,
            processType = route.processType,
            onResetAction = { viewModel.handleAction(ResetProcess) },
            onHideDialog = { dialogVisible.value = false }
        )
    }

    // The constant key runs Init once per entry into composition, not on every recomposition. It
    // runs again only if the controller leaves composition and comes back.
    LaunchedEffect(null) {
        viewModel.handleAction(Init(route.processType))
    }
}
