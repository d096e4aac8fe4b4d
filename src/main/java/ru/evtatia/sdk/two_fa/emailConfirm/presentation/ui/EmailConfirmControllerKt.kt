/*
 * Shows the email-confirmation screen and connects it to its view model. It gets a
 * RuntimeViewModel stored under the key "EmailConfirm" and turns each domain state into an
 * EmailConfirmState for the screen. One-shot effects go to an EffectHandler, which can send
 * notices into a channel that the screen also receives. User actions go through handler objects
 * bound to the view model, and the session is started by dispatching RestartSession once on entry.
 */
package ru.evtatia.sdk.two_fa.emailConfirm.presentation.ui

import android.content.Context
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalContext
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewmodel.compose.LocalViewModelStoreOwner
import kotlinx.coroutines.channels.Channel
import ru.evtatia.sdk.marchcompose.extensions.observe
import ru.evtatia.sdk.marchcompose.extensions.observeFlowAsUiState
import ru.evtatia.sdk.two_fa.Config
import ru.evtatia.sdk.two_fa.EntryPointActivity
import ru.evtatia.sdk.two_fa.StringIds
import ru.evtatia.sdk.two_fa.emailConfirm.EmailConfirm
import ru.evtatia.sdk.two_fa.emailConfirm.impl.EmailConfirmAnalytics
import ru.evtatia.sdk.two_fa.emailConfirm.impl.EmailConfirmDeps
import ru.evtatia.sdk.two_fa.emailConfirm.impl.EmailConfirmFactory
import ru.evtatia.sdk.two_fa.exception.ServerUnavailableFailure
import ru.evtatia.sdk.two_fa.utils.FailureMessageMapper
import ru.evtatia.sdk.guiCompose.views.notice.Notice
import ru.evtatia.sdk.march.RuntimeViewModel
import ru.evtatia.sdk.two_fa.domain.SessionType

@Suppress("UNCHECKED_CAST")
@Composable
internal fun EmailConfirmController(
    config: Config,
    interactor: EmailConfirmDeps,
    resourceMapper: FailureMessageMapper,
    analytics: EmailConfirmAnalytics?,
    onShowHelp: (SessionType) -> Unit,
    onBack: () -> Unit,
    onSuccessConfirm: () -> Unit
) {
    val context = LocalContext.current
    val factory by lazy { createViewModelFactory(context, config, interactor, analytics) }
    // checkNotNull throws IllegalStateException with this message when no owner is provided by the
    // composition.
    val viewModelStoreOwner = checkNotNull(LocalViewModelStoreOwner.current) {
        "CompositionLocal LocalViewModelStoreOwner not present"
    }
    // The provider uses the factory only when the store has no view model under "EmailConfirm";
    // otherwise every recomposition gets the same instance back, and the unchecked cast gives it
    // its typed form.
    val viewModel = ViewModelProvider(viewModelStoreOwner.viewModelStore, factory)
        .get("EmailConfirm", RuntimeViewModel::class.java) as RuntimeViewModel<EmailConfirm.State, EmailConfirm.Action, EmailConfirm.Effect>
    // Remembering the channel lets the effect handler and the screen share one instance across
    // recompositions, so notices sent by the handler reach the screen.
    val effectKey: Channel<Notice> = remember { Channel() }
    val effectHandler = remember { EffectHandler(onSuccessConfirm, effectKey, resourceMapper, onShowHelp) }
    viewModel.effects.observe { effect -> effectHandler.handle(effect) }
    // InitialState is shown until the first domain state arrives; each later state is mapped
    // through toUiState, which resolves strings from the current context.
    val state = viewModel.states.observeFlowAsUiState(EmailConfirmState.InitialState) {
        it.toUiState(
            resourceMapper = resourceMapper,
            context = context,
            onRetry = { viewModel.handleAction(EmailConfirm.Action.RestartSession) },
            onFinish = { onBack() }
        )
    }.value
    // Each action handler is remembered keyed by the view model, so a new one is built only when
    // the view model instance changes.
    EmailConfirmScreen(
        state,
        effectKey,
        remember(viewModel) { CodeChangeHandler(viewModel) },
        remember(viewModel) { RestartSessionHandler(viewModel) },
        remember(viewModel) { ConfirmCodeHandler(viewModel) },
        remember(viewModel) { ShowHelpHandler(viewModel) },
        { onBack() }
    )
    // Keyed on Unit, this runs once when the controller enters composition and not on
    // recompositions.
    LaunchedEffect(Unit) {
        viewModel.handleAction(EmailConfirm.Action.RestartSession)
    }
}

/**
 * Maps each domain state to a screen state. For example, an InitialError holding
 * ServerUnavailableFailure becomes the service-unavailable texts with onFinish. Any other failure
 * gives no title, the mapped failure message and a retry action.
 */
private fun EmailConfirm.State.toUiState(
    resourceMapper: FailureMessageMapper,
    context: Context,
    onRetry: () -> Unit,
    onFinish: () -> Unit
): EmailConfirmState {
    return when (val it = this) {
        is EmailConfirm.State.Init -> EmailConfirmState.InitialState
        is EmailConfirm.State.InitialError -> {
            if (it.failure is ServerUnavailableFailure) {
                EmailConfirmState.InitialError(
                    titleText = context.getString(StringIds.serviceNotAvailableTitle),
                    subtitleText = context.getString(StringIds.serviceNotAvailableSubtitle),
                    actionText = context.getString(StringIds.serviceNotAvailableAction),
                    onAction = onFinish
                )
            } else {
                EmailConfirmState.InitialError(
                    titleText = null,
                    subtitleText = resourceMapper.messageFor(it.failure, null),
                    actionText = context.getString(StringIds.snackActionRetry),
                    onAction = onRetry
                )
            }
        }

        is EmailConfirm.State.Content -> {
            EmailConfirmState.Content(
                confirmCode = it.confirmCode,
                email = it.session.email,
                resendTimer = it.session.nextAvailableFrom,
                isConfirmEnabled = it.enabledConfirmAction,
                isProgressIndicatorEnabled = it.isEnabledProgressIndicator,
                messageError = null
            )
        }

        is EmailConfirm.State.Error -> {
            // An Error keeps the entered code and session details visible, always disables
            // confirmation, and passes attemptsLeft so the mapped message can reflect remaining
            // tries.
            EmailConfirmState.Content(
                confirmCode = it.confirmCode,
                email = it.session.email,
                resendTimer = it.session.nextAvailableFrom,
                isConfirmEnabled = false,
                isProgressIndicatorEnabled = it.isEnabledProgressIndicator,
                messageError = resourceMapper.messageFor(it.failure, it.session.attemptsLeft)
            )
        }

        is EmailConfirm.State.Confirm -> {
            // In the Confirm state the confirm action is always enabled, regardless of any flag on
            // the state.
            EmailConfirmState.Content(
                confirmCode = it.confirmCode,
                email = it.session.email,
                resendTimer = it.session.nextAvailableFrom,
                isConfirmEnabled = true,
                isProgressIndicatorEnabled = it.isEnabledProgressIndicator,
                messageError = null
            )
        }
    }
}

/**
 * The context is cast to EntryPointActivity, so this throws ClassCastException if the composition
 * is hosted by any other context.
 */
private fun createViewModelFactory(
    context: Context,
    config: Config,
    interactor: EmailConfirmDeps,
    analytics: EmailConfirmAnalytics?
): EmailConfirmFactory {
    return EmailConfirmFactory(
        config,
        interactor,
        analytics,
        (context as EntryPointActivity)
    )
}
