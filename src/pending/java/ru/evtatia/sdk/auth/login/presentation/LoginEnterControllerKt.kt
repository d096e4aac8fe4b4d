/*
 * Renders the login-entry screen and its overlays from Compose state. Failures received from
 * viewModel go through handleFailure, which turns each one into a toast, a forced registration or
 * a wait-confirmation bottom sheet. That sheet is shown while the nullable
 * waitConfirmBottomSheetData holds a value: showWaitConfirm sets it and dismissWaitConfirm clears
 * it. User actions return to viewModel as CloseEvent, EmailEnteredEvent or ProcessEnterEvent
 * through j2. The expiry and password-recovery dialogs each show while a saveable Boolean is true.
 */
package ru.evtatia.sdk.auth.login.presentation

import android.content.Context
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.SheetState
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import ui.dialogs.YmAlertDialog
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.channels.Channel
import org.threeten.bp.OffsetDateTime
import ru.evtatia.sdk.auth.Config
import ru.evtatia.sdk.auth.R
import ru.evtatia.sdk.auth.ResultData
import ru.evtatia.sdk.auth.api.model.ErrorAccountNotFound
import ru.evtatia.sdk.auth.api.model.Failure
import ru.evtatia.sdk.auth.api.model.FeatureFailure
import ru.evtatia.sdk.auth.api.model.IllegalParametersFailure
import ru.evtatia.sdk.auth.login.CloseEvent
import ru.evtatia.sdk.auth.login.EmailEnteredEvent
import ru.evtatia.sdk.auth.login.LoginEnterContentState
import ru.evtatia.sdk.auth.login.LoginEnterProgressState
import ru.evtatia.sdk.auth.login.LoginEnterViewState
import ru.evtatia.sdk.auth.login.ProcessEnterEvent
import ru.evtatia.sdk.auth.router.AuthRoute.LoginEnter
import ru.evtatia.sdk.auth.router.auth.AuthRouter
import ru.evtatia.sdk.auth.ui.compose.ExpireDialog
import ru.evtatia.sdk.auth.utils.AuthFailureDispatcher
import ru.evtatia.sdk.auth.utils.ErrorMessageMapper
import ru.evtatia.sdk.auth.waitConfirm.presentation.WaitConfirmationBottomSheet
import ru.evtatia.sdk.auth.waitConfirm.presentation.WaitConfirmationBottomSheetData
import ru.evtatia.sdk.guiCompose.theme.bottomSheets.e
import ru.evtatia.sdk.march.n_2
import ru.evtatia.sdk.marchcompose.extensions.a
import ru.evtatia.sdk.marchcompose.extensions.b

/**
 * Initial value for the expiry dialog flag, so the dialog starts hidden.
 */
fun createDismissedState(): MutableState<Boolean> = mutableStateOf(false)

/**
 * Taken from the route, so the recovery-success dialog shows on entry only when the route reports
 * a successful password recovery; after that only this state controls it.
 */
fun createPasswordRecoveryState(enter: LoginEnter): MutableState<Boolean> = mutableStateOf(enter.passwordRecoverySuccess)


/**
 * The branches are checked in order, so an IllegalParametersFailure never reaches the
 * auto-enrollment check or the generic dispatcher.
 */
suspend fun handleFailure(
    config: Config,
    forceRegistration: () -> Unit,
    toaster: Channel<Any?>,
    resourceMapper: ErrorMessageMapper,
    context: Context,
    waitConfirmBottomSheetData: MutableState<WaitConfirmationBottomSheetData?>,
    failure: Failure
) {
    when {
        failure is IllegalParametersFailure -> {
            // A toast is sent only when the name list is non-null and contains "value"; any other
            // illegal-parameter failure produces no message at all.
            failure.parameterNames?.let { parameterNames ->
                parameterNames.find { it == "value" }?.let {
                    AuthFailureDispatcher.sendMessage(
                        toaster,
                        context.getString(R.string.auth_error_illegal_params)
                    )
                }
            }
        }
        // an unknown account leads to registration when auto enrollment is on
        config.enableAutoEnrollment && failure is FeatureFailure && failure.error is ErrorAccountNotFound -> forceRegistration()
        else -> AuthFailureDispatcher.dispatchFailure(toaster, failure, resourceMapper, {
            // The dispatcher's callback supplies an expiry time, and storing it makes the state
            // non-null, which opens the wait-confirmation sheet.
            waitConfirmBottomSheetData.showWaitConfirm(it)
        })
    }
}

/**
 * Passes scope and a callback that clears the sheet data to sheetState.e.
 */
@OptIn(ExperimentalMaterial3Api::class)
private fun MutableState<WaitConfirmationBottomSheetData?>.hideWaitConfirmSheet(
    sheetState: SheetState,
    scope: CoroutineScope
) = sheetState.e(scope) { dismissWaitConfirm() }


private fun MutableState<WaitConfirmationBottomSheetData?>.dismissWaitConfirm() {
    value = null
}

/**
 * A non-null value is what makes LoginEnterController compose WaitConfirmationBottomSheet.
 */
private fun MutableState<WaitConfirmationBottomSheetData?>.showWaitConfirm(it: OffsetDateTime) {
    value = WaitConfirmationBottomSheetData(expireAt = it)
}

private fun n_2.dispatchRegistrationClose() = j2(CloseEvent)

private fun n_2.onEmailEntered(it: String) {
    j2(EmailEnteredEvent(it))
}

private fun n_2.onProcessEnter(enter: LoginEnter) {
    // expireAt.value is read when the call runs, so the event carries the route's expiry as it is
    // at that moment.
    j2(ProcessEnterEvent(enter.processId, enter.expireAt.value))
}

/**
 * Both states map to LoginContent with the same value; only the progress flag differs, and it is
 * true for LoginEnterProgressState.
 */
private fun LoginEnterViewState.toViewState(): LoginEnterUiState {
    return when (this) {
        is LoginEnterContentState -> LoginContent(value, false)
        is LoginEnterProgressState -> LoginContent(value, true)
    }
}

/**
 * The negative button runs onDismiss, and the positive button runs onConfirm.
 */
@Composable
internal fun PasswordRecoverySuccessDialog(
    onConfirm: () -> Unit,
    onDismiss: () -> Unit,
) {
    YmAlertDialog(
        title = stringResource(R.string.auth_password_recover_success_title),
        message = stringResource(R.string.auth_password_recover_success),
        positiveButtonText = stringResource(R.string.auth_ok),
        onPositiveClick = onConfirm,
        onNegativeClick = onDismiss
    )
}

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun LoginEnterController(
    viewModel: n_2,
    route: LoginEnter,
    resultData: ResultData,
    config: Config,
    resourceMapper: ErrorMessageMapper,
    navigationActions: AuthRouter,
    forceRegistration: () -> Unit
) {
    val context = LocalContext.current
    // Kept across recompositions and shared by handleFailure, the event handler and
    // LoginEnterContent, so messages sent from either handler reach the content's toaster.
    val toaster = remember { Channel<Any?>() }
    val scope = rememberCoroutineScope()
    // Held with plain remember rather than rememberSaveable, so an open wait-confirmation sheet is
    // not restored after the activity is recreated.
    val waitConfirmBottomSheetData = remember { mutableStateOf<WaitConfirmationBottomSheetData?>(null) }
    val sheetState: SheetState = rememberModalBottomSheetState()
    // rememberSaveable keeps the flag across recreation; the initializer runs only on the first
    // composition.
    val expireDialog =  rememberSaveable {
        createDismissedState()
    }
    val showPasswordRecoverySuccessDialog = rememberSaveable {
        createPasswordRecoveryState(route)
    }

    // Each Failure received here goes to handleFailure along with this composition's context,
    // toaster and sheet state.
    viewModel.f2().a { failure ->
        handleFailure(
            config,
            forceRegistration,
            toaster,
            resourceMapper,
            context,
            waitConfirmBottomSheetData,
            failure
        )
    }

    viewModel.g2().a { event ->
        AuthFailureDispatcher.dispatchEvents(toaster, context)
    }

    val viewState = viewModel.i2()
        .b(LoadingViewState) { it.toViewState() }.value
    // Keyed on navigationActions, so the same back-action reference is reused until the router
    // instance changes.
    val handleBackEvent = remember(navigationActions) { navigationActions::backAction }
    LoginEnterContent(
        state = viewState,
        toaster = toaster,
        onBackEvent = handleBackEvent,
        onEmailEntered = { viewModel.onEmailEntered(it) },
        onProcessEnter = { viewModel.onProcessEnter(route) }
    )

    // The sheet is composed only while the data is non-null; its back press hands the sheet state
    // and scope to hideWaitConfirmSheet, whose callback clears the data.
    waitConfirmBottomSheetData.value?.let {
        WaitConfirmationBottomSheet(
            data = it,
            sheetState = sheetState,
            onBackPressed = { waitConfirmBottomSheetData.hideWaitConfirmSheet(sheetState, scope) }
        )
    }

    // The trailing lambda hides the dialog, and the third argument sends CloseEvent.
    if (expireDialog.value) {
        ExpireDialog(
            resourceMapper,
            route.processType,
            { viewModel.dispatchRegistrationClose() },
        ) { expireDialog.value = false }
    }

    // Confirm sends CloseEvent and leaves the flag set, while dismiss only hides the dialog.
    if (showPasswordRecoverySuccessDialog.value) PasswordRecoverySuccessDialog(
        onConfirm = { viewModel.dispatchRegistrationClose() },
        onDismiss = { showPasswordRecoverySuccessDialog.value = false },
    )
}
