/*
 * Connects a password-creation Store to its Compose screen. Store state is mapped to a UI state
 * and rendered, and user input goes back to the store as actions. Effects are handled in one of
 * three ways: shown locally as notices, used to open the expiry dialog, or passed on to the
 * caller. Notices travel through one remembered channel that the screen reads. Screen analytics
 * are dispatched once, when the composable enters composition.
 */
package ru.evtatia.sdk.auth.password.create.presentation

import android.content.Context
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.platform.LocalContext
import kotlinx.coroutines.channels.Channel
import org.threeten.bp.OffsetDateTime
import ru.evtatia.sdk.auth.Config
import ru.evtatia.sdk.auth.R
import ru.evtatia.sdk.auth.RemoteConfig
import ru.evtatia.sdk.auth.api.ProcessType
import ru.evtatia.sdk.auth.api.model.ErrorPasswordRequirementsViolated
import ru.evtatia.sdk.auth.api.model.ProcessError
import ru.evtatia.sdk.auth.api.model.RegistrationProcessError
import ru.evtatia.sdk.auth.password.create.PasswordCreate
import ru.evtatia.sdk.auth.ui.compose.ExpireDialog
import ru.evtatia.sdk.auth.utils.ResourceMapper
import ru.evtatia.sdk.auth.utils.noticeError
import ru.evtatia.sdk.guiCompose.views.notice.Notice
import ru.evtatia.sdk.march.Store
import ru.evtatia.sdk.marchcompose.extensions.observe
import ru.evtatia.sdk.marchcompose.extensions.observeState

/**
 * Only ShowExpireDialog, ShowError and ShowFailure are handled here; every other effect type
 * reaches showEffect unchanged.
 */
@Composable
fun PasswordCreateController(
    viewModel: Store<PasswordCreate.State, PasswordCreate.Action, PasswordCreate.Effect>,
    isEnabled: Boolean,
    remoteConfig: RemoteConfig,
    processType: ProcessType,
    productType: Config.ProductType,
    processId: String,
    time: OffsetDateTime?,
    resourceMapper: ResourceMapper,
    onBack: () -> Unit,
    showEffect: (PasswordCreate.Effect) -> Unit
) {

    val context = LocalContext.current
    // remember keeps the same channel across recompositions. Channel() with no capacity is a
    // rendezvous channel, so each send suspends until the screen receives the notice.
    val noticeChannel = remember { Channel<Notice>() }
    // rememberSaveable keeps the dialog open across configuration changes. This flag can be set
    // both by a ShowExpireDialog effect and by a ShowError carrying ProcessExpired.
    val isExpireDialogShown = rememberSaveable { mutableStateOf(false) }

    viewModel.effects().observe {
        when (it) {
            is PasswordCreate.Effect.ShowExpireDialog -> {
                isExpireDialogShown.value = true
            }
            is PasswordCreate.Effect.ShowError -> {
                showError(noticeChannel, context, isExpireDialogShown, it.error)
            }
            is PasswordCreate.Effect.ShowFailure -> {
                // Failures are turned into notice text by resourceMapper instead of a fixed
                // string.
                noticeError(noticeChannel, resourceMapper.map(it.failure))
            }
            else -> {
                showEffect(it)
            }
        }
    }

    // Any error on the store's error stream is shown with the generic default message, not the
    // error's own content.
    viewModel.errors().observe {
        noticeChannel.send(Notice.create(context.getString(R.string.auth_default_error)))
    }

    // Until the store emits a first state, the screen renders Content with isLoading = true.
    val uiState = viewModel.state()
        .observeState(
            valueInitialState = PasswordCreateUiState.Content(isLoading = true),
            mapToComposeState = { state -> state.mapToUiState() }
        )

    PasswordCreateScreen(
        uiState = uiState.value,
        noticeChannel = noticeChannel,
        isEnabled = isEnabled,
        remoteConfig = remoteConfig,
        processType = processType,
        productType = productType,
        onBack = onBack,
        onChangeFirstPassword = {
            viewModel.dispatch(PasswordCreate.Action.FirstPasswordChanged(it))
        },
        onChangeSecondPassword = {
            viewModel.dispatch(PasswordCreate.Action.SecondPasswordChanged(it))
        },
        onRevealPassword = {
            viewModel.dispatch(
                PasswordCreate.Action.DisplayPassword(processType)
            )
        },
        onPasswordGenerate = {
            viewModel.dispatch(PasswordCreate.Action.SetGeneratedPassword(it))

        },
        onButtonClick = {
            viewModel.dispatch(
                PasswordCreate.Action.ValidateBeforeSubmit(
                    processType,
                    processId,
                    time
                )
            )
        },
        onOffersChecked = { onOffersChecked ->
            viewModel.dispatch(PasswordCreate.Action.OffersChecked(onOffersChecked))
        }
    )

    // goToStart only clears the flag. restartProcess dispatches RestartProcess and does not change
    // the flag itself.
    if (isExpireDialogShown.value) {
        ExpireDialog(
            resourceMapper,
            processType,
            restartProcess = {
                viewModel.dispatch(PasswordCreate.Action.RestartProcess)
            },
            goToStart = {
                isExpireDialogShown.value = false
            }
        )
    }

    // A constant null key makes this block run once per entry into composition, not on every
    // recomposition.
    LaunchedEffect(key1 = null) {
        viewModel.dispatch(PasswordCreate.Action.SendAnalyticsForScreen(processType))
    }
}

private suspend fun showError(
    noticeChannel: Channel<Notice>,
    context: Context,
    isExpireDialogShown: MutableState<Boolean>,
    e: ProcessError
) {
    // ProcessExpired opens the dialog instead of showing a notice. A requirements violation shows
    // its own title. Any other ProcessError falls back to the generic default message.
    when {
        e is RegistrationProcessError.ProcessExpired -> {
            isExpireDialogShown.value = true
        }
        e is ErrorPasswordRequirementsViolated -> {
            noticeChannel.send(Notice.create(e.title))
        }
        else -> {
            noticeChannel.send(Notice.create(context.getString(R.string.auth_default_error)))
        }
    }
}
