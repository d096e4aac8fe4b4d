/*
 * Binds the SMS confirmation feature to Compose. A RuntimeViewModel under the key "SmsConfirm" is
 * created once per ViewModelStoreOwner; it starts in Init, asks the interactor for a session and
 * runs SmsConfirmFeature on later actions. Its effects become navigation callbacks or error
 * notices, and its states are flattened by toUiState into SmsConfirmUiState, with texts from the
 * FailureMessageMapper. The stateless screen sends user input back as actions.
 */
package ru.evtatia.sdk.two_fa.smsConfirm.presentation.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewmodel.compose.LocalViewModelStoreOwner
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import kotlinx.coroutines.channels.Channel
import org.threeten.bp.LocalDateTime
import ru.evtatia.sdk.guiCompose.views.notice.Notice
import ru.evtatia.sdk.march.Out
import ru.evtatia.sdk.march.RuntimeViewModel
import ru.evtatia.sdk.march.input
import ru.evtatia.sdk.marchcompose.extensions.observe
import ru.evtatia.sdk.marchcompose.extensions.observeFlowAsUiState
import ru.evtatia.sdk.two_fa.Config
import ru.evtatia.sdk.two_fa.domain.SessionType
import ru.evtatia.sdk.two_fa.smsConfirm.SmsConfirm
import ru.evtatia.sdk.two_fa.smsConfirm.impl.SmsConfirmAnalytics
import ru.evtatia.sdk.two_fa.smsConfirm.impl.SmsConfirmFeature
import ru.evtatia.sdk.two_fa.smsConfirm.impl.SmsConfirmInteractor
import ru.evtatia.sdk.two_fa.utils.FailureMessageMapper

/** What the SMS screen shows. */
data class SmsConfirmState(val uiState: SmsConfirmUiState)

/**
 * Flat render model: a non-null codeError means a message is shown, and resendTimer holds
 * session.nextAvailableFrom, or LocalDateTime.MIN before any session exists.
 */
data class SmsConfirmUiState(
    val code: String,
    val codeLength: Int,
    val isLoading: Boolean,
    val phone: String,
    val codeError: String?,
    val resendTimer: LocalDateTime
)

/**
 * The SMS confirmation of the nav host: it starts a session for the process, runs
 * [SmsConfirmFeature] and shows its states on the stateless [SmsConfirmScreen]. A full code is
 * sent for confirmation at once; [onClose] follows a confirmed code.
 */
@Suppress("UNCHECKED_CAST")
@Composable
fun SmsConfirmScreen(
    config: Config,
    viewModel: SmsConfirmInteractor,
    failureMessageMapper: FailureMessageMapper,
    analytics: SmsConfirmAnalytics?,
    onBack: () -> Unit,
    onClose: () -> Unit,
    navigateToConfirmationHelp: (SessionType) -> Unit
) {
    /**
     * A ViewModelStoreOwner must be in the composition; without one checkNotNull throws
     * IllegalStateException with this message.
     */
    val owner = checkNotNull(LocalViewModelStoreOwner.current) { "CompositionLocal LocalViewModelStoreOwner not present" }
    /**
     * Remembered per owner so recomposition reuses one instance, and ViewModelProvider returns the
     * stored instance for the key "SmsConfirm", so the initializer runs only when the store has
     * none. The unchecked cast restores the generic types lost through
     * RuntimeViewModel::class.java.
     */
    val store = remember(owner) {
        ViewModelProvider(owner.viewModelStore, viewModelFactory {
            initializer {
                RuntimeViewModel<SmsConfirm.State, SmsConfirm.Action, SmsConfirm.Effect>(
                    "SmsConfirm",
                    initial = {
                        Out(SmsConfirm.State.Init(config.processId)) {
                            // Two inputs come with the Init state, listed in this order: one shows
                            // that state, the other runs startSession for config.processId and
                            // yields its resulting action.
                            input { showState(state) }
                            input { viewModel.startSession(config.processId) }
                        }
                    },
                    logic = { SmsConfirmFeature(showState, showEffect, source, viewModel, analytics) }
                )
            }
        }).get("SmsConfirm", RuntimeViewModel::class.java)
    } as RuntimeViewModel<SmsConfirm.State, SmsConfirm.Action, SmsConfirm.Effect>
    /**
     * UNLIMITED capacity means send never suspends, so an error notice from the effect collector
     * is buffered rather than dropped or blocked while the screen is slow to show it.
     */
    val notices = remember { Channel<Notice>(Channel.UNLIMITED) }
    /**
     * ConfirmSmsSuccess leads to onClose, ShowHelp opens help for SessionType.SMS, and ShowFailure
     * becomes an error notice whose message is built with no attempts count (null).
     */
    store.effects.observe { effect ->
        when (effect) {
            is SmsConfirm.Effect.ConfirmSmsSuccess -> onClose()
            is SmsConfirm.Effect.ShowHelp -> navigateToConfirmationHelp(SessionType.SMS)
            is SmsConfirm.Effect.ShowFailure -> notices.send(Notice.error(failureMessageMapper.messageFor(effect.failure, null)))
        }
    }
    /**
     * Until the first state arrives the screen shows the loading model; each later State is mapped
     * through toUiState.
     */
    val state = store.states.observeFlowAsUiState(SmsConfirmState(loading)) { SmsConfirmState(it.toUiState(failureMessageMapper)) }.value
    /**
     * Each edit sends CodeChanged; when the entry's length equals codeLength of the state rendered
     * when the lambda was built, ConfirmCode follows at once, e.g. with codeLength 6 the sixth
     * digit starts the check.
     */
    SmsConfirmScreen(
        state = state,
        notices = notices,
        onBack = onBack,
        onReload = { store.handleAction(SmsConfirm.Action.RestartSession) },
        onValueChange = { code ->
            store.handleAction(SmsConfirm.Action.CodeChanged(code))
            if (code.length == state.uiState.codeLength) store.handleAction(SmsConfirm.Action.ConfirmCode(code))
        },
        onHelpClick = { store.handleAction(SmsConfirm.Action.ShowHelp) }
    )
}

/**
 * Loading placeholder: empty code and phone, code length 0, no error and a resend time of
 * LocalDateTime.MIN, earlier than any real time.
 */
private val loading = SmsConfirmUiState("", 0, true, "", null, LocalDateTime.MIN)

/**
 * Init shows loading; InitialError stops loading and shows the cause with no attempt count;
 * Content and Confirm differ only in isLoading; Error empties the code and passes
 * session.attemptsLeft to the mapper along with the failure.
 */
private fun SmsConfirm.State.toUiState(mapper: FailureMessageMapper): SmsConfirmUiState = when (this) {
    is SmsConfirm.State.Init -> loading
    is SmsConfirm.State.InitialError -> loading.copy(isLoading = false, codeError = mapper.messageFor(cause, null))
    is SmsConfirm.State.Content -> SmsConfirmUiState(code, session.codeLength, false, session.phone, null, session.nextAvailableFrom)
    is SmsConfirm.State.Confirm -> SmsConfirmUiState(code, session.codeLength, true, session.phone, null, session.nextAvailableFrom)
    is SmsConfirm.State.Error -> SmsConfirmUiState(
        "", session.codeLength, false, session.phone, mapper.messageFor(failure, session.attemptsLeft), session.nextAvailableFrom
    )
}
