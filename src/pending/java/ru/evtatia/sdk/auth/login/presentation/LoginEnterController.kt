package ru.evtatia.sdk.auth.login.presentation

import android.content.Context

import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.U0_2
import androidx.compose.runtime.f0_2
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalView
import androidx.navigation.A_2
import androidx.navigation.NavController

import kotlin.Unit

import kotlinx.coroutines.channels.a_2
import kotlinx.coroutines.channels.d_2

import org.threeten.bp.OffsetDateTime

import ru.evtatia.sdk.auth.Config
import ru.evtatia.sdk.auth.R_2
import ru.evtatia.sdk.auth.api.ProcessType
import ru.evtatia.sdk.auth.api.model.ErrorAccountNotFound
import ru.evtatia.sdk.auth.api.model.Failure
import ru.evtatia.sdk.auth.api.model.FeatureFailure
import ru.evtatia.sdk.auth.api.model.IllegalParametersFailure
import ru.evtatia.sdk.auth.base.BaseFragment
import ru.evtatia.sdk.auth.login.LoginEnter
import ru.evtatia.sdk.auth.ui.compose.ExpireDialog
import ru.evtatia.sdk.auth.utils.ResourceMapper
import ru.evtatia.sdk.auth.utils.handleFailure
import ru.evtatia.sdk.auth.utils.noticeError
import ru.evtatia.sdk.auth.waitConfirm.presentation.WaitConfirmationBottomSheet
import ru.evtatia.sdk.auth.waitConfirm.presentation.WaitConfirmationBottomSheetData
import ru.evtatia.sdk.guiCompose.theme.bottomSheets.YmModalBottomSheetKt
import ru.evtatia.sdk.guiCompose.views.notice.Notice
import ru.evtatia.sdk.march.f_2
import ru.evtatia.sdk.marchcompose.extensions.ObservingExtensionsKt

@Composable
internal fun LoginEnterController(
    viewModel: f_2<LoginEnter.State, LoginEnter.Action, LoginEnter.Effect>,
    config: Config,
    resourceMapper: ResourceMapper,
    processId: String,
    expireAt: OffsetDateTime,
    processType: ProcessType,
    passwordRecoverySuccess: Boolean,
    onBack: () -> Unit,
    showEffect: (LoginEnter.Effect) -> Unit,
) {
    // remember keeps one channel across recompositions, so failure handling, the error observer
    // and the screen share it.
    val effectChannel = remember { d_2.b<Notice>() }
    val controller = A_2.a(LocalView.current)
    val context = LocalContext.current
    // This uses plain remember, so an open confirmation sheet is not restored after the activity
    // is recreated.
    val waitConfirmationState = remember {
        U0_2.i<WaitConfirmationBottomSheetData?>(null, null, 2, null)
    }
    var waitConfirmationData by waitConfirmationState

    // skipPartiallyExpanded = false lets the sheet rest half-open.
    val sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = false)
    val sheetScope = rememberCoroutineScope()
    // rememberSaveable keeps dialog visibility across configuration changes.
    val expireDialogState = rememberSaveable { U0_2.i(false, null, 2, null) }
    var showExpireDialog by expireDialogState
    // The initial value is taken once. A later change to passwordRecoverySuccess does not reopen
    // the dialog after it is dismissed.
    val recoveryDialogState = rememberSaveable {
        U0_2.i(passwordRecoverySuccess, null, 2, null)
    }
    var showRecoverySuccessDialog by recoveryDialogState

    val effectFlow = viewModel.f2()
    ObservingExtensionsKt.a(effectFlow, action = { effect ->
        when (effect) {
            is LoginEnter.Effect.ShowFailure -> {
                // ShowFailure and ShowExpireDialog are handled here; every other effect is passed
                // on to showEffect.
                handleFailure(config, controller, effectChannel, resourceMapper, context, waitConfirmationState, effect.failure)
            }
            is LoginEnter.Effect.ShowExpireDialog -> showExpireDialog = true
            else -> showEffect(effect)
        }
    })
    val errorFlow = viewModel.g2()
    ObservingExtensionsKt.a(errorFlow, action = { _: Throwable ->
        val notice = Notice.e.b(context.getString(R_2.string.auth_default_error))
        effectChannel.y(notice)
    })

    // The loading state is shown until the first view-model state is mapped.
    val uiState: LoginEnterUiState.Content = ObservingExtensionsKt.b(
        currentState = viewModel.h2(),
        defaultState = LoginEnterUiState.Content(loading = true),
        mapper = ::mapToUiState
    ).value

    LoginEnterScreen(
        uiState = uiState,
        effectChannel = effectChannel,
        onBack = onBack,
        onInputChanged = { viewModel.i2(LoginEnter.Action.LoginChanged(it)) },
        onInputValidationProgress = {
            viewModel.i2(LoginEnter.Action.CheckExpiration(processId, expireAt))
        }
    )

    // The sheet stays composed while the data is non-null. Dismissing it resets the data to null.
    waitConfirmationData?.let {
        WaitConfirmationBottomSheet(
            data = it,
            sheetState = sheetState,
            onDismiss = {
                YmModalBottomSheetKt.e(sheetState, sheetScope) {
                    waitConfirmationData = null
                }
            },
        )
    }

    if (showExpireDialog) {
        ExpireDialog(
            resourceMapper = resourceMapper,
            processType = processType,
            onRestart = { viewModel.i2(LoginEnter.Action.RestartProcess) },
            onDismiss = { showExpireDialog = false },
        )
    }

    // This dialog is independent of the expire dialog, so both can be visible at once. Both
    // restart the process.
    if (showRecoverySuccessDialog) {
        PasswordRecoverySuccessDialog(
            onRestart = { viewModel.i2(LoginEnter.Action.RestartProcess) },
            onDismiss = { showRecoverySuccessDialog = false },
        )
    }
}

@Composable
private fun PasswordRecoverySuccessDialog(
    onRestart: () -> Unit,
    onDismiss: () -> Unit,
) {
    ru.evtatia.sdk.guiCompose.views.dialogs.g_2.g(
        title = a0.i_2.a(R_2.string.auth_password_recovery_success_dialog_title),
        message = a0.i_2.a(R_2.string.auth_password_recovery_success_dialog_description),
        confirmButtonText = a0.i_2.a(R_2.string.auth_password_recovery_success_dialog_action),
        onConfirmButtonClick = onRestart,
        onDismissRequest = onDismiss,
    )
}

/**
 * Checks run in order: an illegal-parameter failure never reaches the auto-enrollment check or the
 * generic handler.
 */
private suspend fun handleFailure(
    config: Config,
    controller: NavController,
    effectChannel: a_2<Notice>,
    resourceMapper: ResourceMapper,
    context: Context,
    waitConfirmationBottomSheetDataIS: f0_2<WaitConfirmationBottomSheetData?>,
    failure: Failure
) {
    when {
        // Only an illegal "value" parameter is reported; other illegal parameters are ignored
        failure is IllegalParametersFailure -> {
            // A null parameterNames list, or one without "value", shows nothing.
            if (failure.parameterNames?.find { it == "value" } != null) {
                effectChannel.noticeError(context.getString(R_2.string.auth_login_illegal_value_error))
            }
        }
        // Unknown account with auto-enrollment enabled: continue with forced registration
        config.enableAutoEnrollment && failure is FeatureFailure &&
            failure.error is ErrorAccountNotFound ->
            controller.T(
                R_2.id.authLoadingFragment,
                J0.d_2.b(D8.k_2.a("isForcedRegistration", true)),
                BaseFragment.navOptions
            )
        else -> effectChannel.handleFailure(failure, resourceMapper) {
            // This is the same state object that waitConfirmationData reads, so setting it opens
            // the confirmation sheet.
            waitConfirmationBottomSheetDataIS.setValue(WaitConfirmationBottomSheetData(it))
        }
    }
}
