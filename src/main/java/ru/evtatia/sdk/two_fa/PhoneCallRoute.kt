/*
 * Wires the phone-call confirmation into the nav host. A RuntimeViewModel kept under the key
 * "PhoneCall" runs PhoneCallReducer with the interactor. Its states are mapped to view states for
 * the screen. Its effects go to a handler that ends the flow, routes to another session type or
 * posts notices. The screen's callbacks turn code edits, reload and retry into actions, and
 * analytics are sent only when a logger is given.
 */
package ru.evtatia.sdk.two_fa

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalContext
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewmodel.compose.LocalViewModelStoreOwner
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import androidx.navigation.NavController
import kotlinx.coroutines.channels.Channel
import org.threeten.bp.LocalDateTime
import ru.evtatia.sdk.guiCompose.views.notice.Notice
import ru.evtatia.sdk.march.Out
import ru.evtatia.sdk.march.RuntimeViewModel
import ru.evtatia.sdk.march.input
import ru.evtatia.sdk.marchcompose.extensions.observe
import ru.evtatia.sdk.marchcompose.extensions.observeFlowAsUiState
import ru.evtatia.sdk.two_fa.analytics.AnalyticsEvent
import ru.evtatia.sdk.two_fa.analytics.AnalyticsLogger
import ru.evtatia.sdk.two_fa.domain.SessionType
import ru.evtatia.sdk.two_fa.phoneCall.PhoneCall
import ru.evtatia.sdk.two_fa.phoneCall.impl.PhoneCallInteractor
import ru.evtatia.sdk.two_fa.phoneCall.impl.PhoneCallReducer
import ru.evtatia.sdk.two_fa.phoneCall.presentation.AnalyticsScreenLambda
import ru.evtatia.sdk.two_fa.phoneCall.presentation.Content
import ru.evtatia.sdk.two_fa.phoneCall.presentation.EffectHandlerLambda
import ru.evtatia.sdk.two_fa.phoneCall.presentation.ErrorViewState
import ru.evtatia.sdk.two_fa.phoneCall.presentation.InitialError
import ru.evtatia.sdk.two_fa.utils.FailureMessageMapper
import ru.evtatia.sdk.two_fa.phoneCall.presentation.PhoneCallScreen as PhoneCallContent

/**
 * The phone-call confirmation of the nav host: the server calls, a complete code is confirmed at
 * once; "no call" moves on to [nextSessionType] (routed like the entry point's options) or calls
 * again.
 */
@Suppress("UNCHECKED_CAST")
@Composable
internal fun PhoneCallScreen(
    config: Config,
    interactor: PhoneCallInteractor,
    resourceMapper: FailureMessageMapper,
    analyticsLogger: AnalyticsLogger?,
    onConfirmClosed: () -> Unit,
    onConfirmSuccess: () -> Unit,
    sessionOptions: MutableList<SessionType>,
    navController: NavController,
    nextSessionType: SessionType
) {
    val owner = checkNotNull(LocalViewModelStoreOwner.current) { "CompositionLocal LocalViewModelStoreOwner not present" }
    // Of the reducer's actions only SendAnalyticsForScreen is forwarded, as the event
    // "phoneCallScreen" with the process type's name.
    val analytics = analyticsLogger?.let { logger ->
        PhoneCall.AnalyticsLogger { _, action ->
            if (action is PhoneCall.Action.SendAnalyticsForScreen) logger.onNewEvent(AnalyticsEvent("phoneCallScreen", action.processType.name))
        }
    }
    // The view model is fetched from the owner's store by the fixed key "PhoneCall", so later
    // compositions reuse it and its running logic; remember only spares asking the provider again
    // while the owner stays the same.
    val store = remember(owner) {
        ViewModelProvider(owner.viewModelStore, viewModelFactory {
            initializer {
                RuntimeViewModel<PhoneCall.State, PhoneCall.Action, PhoneCall.Effect>(
                    "PhoneCall",
                    initial = {
                        Out(PhoneCall.State.Init(config.processId, nextSessionType)) {
                            // Both commands run at once: the first shows Init and waits for a
                            // screen action, the second asks the interactor to resend for the
                            // process. Whichever action arrives first is reduced first, and the
                            // other waits in the result channel.
                            input { showState(state) }
                            input { interactor.resendAction(config.processId) }
                        }
                    },
                    logic = { PhoneCallReducer(showState, showEffect, source, interactor, analytics) }
                )
            }
        }).get("PhoneCall", RuntimeViewModel::class.java)
    } as RuntimeViewModel<PhoneCall.State, PhoneCall.Action, PhoneCall.Effect>
    val notices = remember { Channel<Notice>(Channel.UNLIMITED) }
    // onOpenSession routes through the same helper as the entry point's options, with a list
    // holding the type, or an empty list when the effect carries none.
    val effectHandler = remember {
        EffectHandlerLambda(
            onShowCompleted = onConfirmSuccess,
            onOpenSession = { type ->
                SessionRouteContent.onSessionOptions(sessionOptions, navController, onConfirmSuccess, listOfNotNull(type as SessionType?))
            },
            noticeChannel = notices,
            failureMapper = resourceMapper
        )
    }
    store.effects.observe(effectHandler)
    LaunchedEffect(Unit, block = AnalyticsScreenLambda(store))
    val context = LocalContext.current
    // Until the first state arrives, the loading view for the next session type is shown; each
    // state then passes through toViewState, whose retry restarts the session.
    val state = store.states.observeFlowAsUiState<PhoneCall.State, ErrorViewState>(loading(nextSessionType)) {
        it.toViewState(resourceMapper, context.getString(StringIds.snackActionRetry)) { store.handleAction(PhoneCall.Action.RestartSession) }
    }.value
    // Reload asks for the next available session; a code edit sends the whole new code.
    PhoneCallContent(
        state = state,
        notices = notices,
        onBack = onConfirmClosed,
        onReload = { store.handleAction(PhoneCall.Action.NextAvailableSession) },
        onValueChange = { store.handleAction(PhoneCall.Action.CodeChanged(it)) }
    )
}

/** The SMS texts of the screen stand for an SMS option, whichever way it is routed. */
private fun SessionType?.optionType() = if (this == SessionType.EMAIL_SMS) SessionType.SMS else this

/**
 * The loading view has no code, zero length and zero attempts, the loading flag set and
 * LocalDateTime.MIN as the next available time.
 */
private fun loading(next: SessionType?) = Content("", 0, 0, true, LocalDateTime.MIN, next.optionType(), null)

/**
 * Confirm shows the code with the loading flag while it is checked. Error empties the code and
 * adds the failure's message for the attempts left. InitialError becomes a full error with a retry
 * button.
 */
private fun PhoneCall.State.toViewState(mapper: FailureMessageMapper, retryText: String, onRetry: () -> Unit): ErrorViewState = when (this) {
    is PhoneCall.State.Init -> loading(nextSessionType)
    is PhoneCall.State.InitialError -> InitialError(null, mapper.messageFor(failure, null), retryText, onRetry)
    is PhoneCall.State.Content ->
        Content(code, session.codeLength, session.attemptsLeft, false, session.nextAvailableFrom, nextSessionType.optionType(), null)
    is PhoneCall.State.Confirm ->
        Content(code, session.codeLength, session.attemptsLeft, true, session.nextAvailableFrom, nextSessionType.optionType(), null)
    is PhoneCall.State.Error -> Content(
        "", session.codeLength, session.attemptsLeft, false, session.nextAvailableFrom, nextSessionType.optionType(),
        mapper.messageFor(failure, session.attemptsLeft)
    )
}
