/*
 * Turns each action into the next email-entry state plus the suspended work that follows it,
 * across two phases: a content state where the user types and submits, and a progress state while
 * a submission runs. A valid submit wraps the content in a progress state, shows it, and asks the
 * interactor to handle the process. The interactor's answer comes back as a success or failure
 * action, which restores the content and sends a confirmation or fatal-error effect. Analytics are
 * logged before reducing, from the incoming state and action only, and unmatched actions keep the
 * state and wait on source.
 */
package ru.evtatia.sdk.auth.email.enter.impl

import android.util.Patterns
import ru.evtatia.sdk.auth.analytics.RegistrationConfirmEmail
import ru.evtatia.sdk.auth.analytics.RegistrationEnterEmail
import ru.evtatia.sdk.auth.analytics.RegistrationSuccessSentEmail
import ru.evtatia.sdk.auth.api.ProcessType
import ru.evtatia.sdk.auth.api.enrollment.model.EnrollmentProcess
import ru.evtatia.sdk.auth.api.model.RegistrationProcessError
import ru.evtatia.sdk.auth.api.model.toFailure
import ru.evtatia.sdk.auth.email.enter.AnalyticsAction
import ru.evtatia.sdk.auth.email.enter.BackAction
import ru.evtatia.sdk.auth.email.enter.ConfirmEmailAction
import ru.evtatia.sdk.auth.email.enter.ContinueProcessAction
import ru.evtatia.sdk.auth.email.enter.EmailChangedAction
import ru.evtatia.sdk.auth.email.enter.EmailEnterAction
import ru.evtatia.sdk.auth.email.enter.EmailEnterBack
import ru.evtatia.sdk.auth.email.enter.EmailEnterContentState
import ru.evtatia.sdk.auth.email.enter.EmailEnterEffect
import ru.evtatia.sdk.auth.email.enter.EmailEnterFailure
import ru.evtatia.sdk.auth.email.enter.EmailEnterProgressState
import ru.evtatia.sdk.auth.email.enter.EmailEnterState
import ru.evtatia.sdk.auth.email.enter.EmailEnterSuccess
import ru.evtatia.sdk.auth.email.enter.ProcessInput
import ru.evtatia.sdk.auth.email.enter.ProcessTypeAction
import ru.evtatia.sdk.march.Out
import ru.evtatia.sdk.march.input
import ru.evtatia.sdk.march.output

/**
 * The reducer for [EmailEnterState]
 *
 * @property showState A effect function to deliver a state
 * @property showEffect A effect function to send an effect
 * @property source A loopback effect
 * @property interactor An interactor for this store
 */
internal class EmailEnterReducer(
    private val showState: suspend (EmailEnterState) -> EmailEnterAction,
    private val showEffect: suspend (EmailEnterEffect) -> Unit,
    private val source: suspend () -> EmailEnterAction,
    private val interactor: EmailEnterInteractor,
    private val analytics: EmailEnterAnalytics?
) : (EmailEnterState, EmailEnterAction) -> Out<EmailEnterState, EmailEnterAction> {

    /**
     * Analytics run on every call, before and apart from reduction, so a null analytics changes
     * nothing about the returned state.
     */
    override fun invoke(state: EmailEnterState, action: EmailEnterAction): Out<EmailEnterState, EmailEnterAction> {
        analytics?.let {
            // The entry event is logged only from the content state, and only for enrollment or
            // registration processes.
            if (state is EmailEnterContentState && action is ProcessTypeAction) {
                when (action.process) {
                    ProcessType.ENROLLMENT, ProcessType.REGISTRATION ->
                        it.analyticsLogger.onNewEvent(RegistrationEnterEmail)
                    else -> Unit
                }
            }
            // Because of the else-if, a success is logged only when the action is not also an
            // AnalyticsAction.
            if (action is AnalyticsAction) {
                when (action.process) {
                    ProcessType.REGISTRATION ->
                        it.analyticsLogger.onNewEvent(RegistrationConfirmEmail)
                    else -> Unit
                }
            } else if (action is EmailEnterSuccess && action.process is EnrollmentProcess) {
                // This is logged only for enrollment processes, in whichever state the success
                // arrives.
                it.analyticsLogger.onNewEvent(RegistrationSuccessSentEmail)
            }
        }

        // This when has no else branch, so these two state kinds are the only ones and a new kind
        // needs its own branch here.
        return when (state) {
            is EmailEnterContentState -> reduceEnterState(state, action)
            is EmailEnterProgressState -> reduceSentState(state, action)
        }
    }

    private fun reduceEnterState(
        state: EmailEnterContentState,
        action: EmailEnterAction
    ): Out<EmailEnterState, EmailEnterAction> =
        when (action) {
            is EmailChangedAction -> reduceTypingFlow(
                EmailEnterContentState(action.email, Patterns.EMAIL_ADDRESS.matcher(action.email).matches(), state.error)
            )
            is ConfirmEmailAction -> if (state.isValid) reduceEnterEmailFlow(action, state) else Out.skip(state, source)
            // The second factor went through: the same email goes on with the process.
            is ContinueProcessAction -> reduceEnterEmailFlow(ConfirmEmailAction(action.processType, action.processId, null), state)
            is BackAction -> Out(state) {
                // Back sends its effect but keeps the content state, and input(source) waits for
                // the next action.
                output { showEffect(EmailEnterBack) }
                input(source)
            }
            else -> Out.skip(state, source)
        }

    /**
     * While a submission runs, only its result is handled; typing or another confirm is dropped,
     * so a second request cannot start.
     */
    private fun reduceSentState(
        state: EmailEnterProgressState,
        action: EmailEnterAction
    ): Out<EmailEnterState, EmailEnterAction> =
        when (action) {
            is EmailEnterSuccess -> reduceConfirmFlow(action, state)
            is EmailEnterFailure -> reduceErrorFlow(action, state)
            else -> Out.skip(state, source)
        }

    // The new state keeps the entered data, the email is sent with the previous state. A process
    // whose time is up is not asked: it fails as expired.
    private fun reduceEnterEmailFlow(
        action: ConfirmEmailAction,
        state: EmailEnterContentState
    ): Out<EmailEnterState, EmailEnterAction> = Out(EmailEnterProgressState(state)) {
        // Shows the progress state; this.state here is the progress state just built, and the
        // action it answers with becomes the next input.
        input { loadState(showState, this.state) }
        input {
            // The == false test sends a null expiry on to the interactor, so only a known expiry
            // that is not after server time fails; with expiry 10:00 and server time 10:00,
            // isAfter is false and the process counts as expired.
            if (action.expireAt?.isAfter(interactor.serverTimeRepository.getCurrentDateTime()) == false) {
                EmailEnterFailure(RegistrationProcessError.ProcessExpired.toFailure())
            } else {
                // Uses the email from the content captured at submit, not anything typed later.
                interactor.handleProcess(ProcessInput(action.processType, action.processId), state.email)
            }
        }
    }

    /**
     * Typing only reshows the new content; no request starts.
     */
    private fun reduceTypingFlow(state: EmailEnterContentState): Out<EmailEnterState, EmailEnterAction> = Out(state) {
        input { loadState(showState, this.state) }
    }

    /**
     * Returns to the pre-submit content, so the form is editable again with the same email.
     */
    private fun reduceConfirmFlow(
        action: EmailEnterSuccess,
        state: EmailEnterProgressState
    ): Out<EmailEnterState, EmailEnterAction> = Out(state.content) {
        // The effect goes out first as output, then the restored content is shown and its answer
        // becomes the next action.
        output { confirmEmailEffect(showEffect, action, state) }
        input { loadState(showState, this.state) }
    }

    private fun reduceErrorFlow(
        action: EmailEnterFailure,
        state: EmailEnterProgressState
    ): Out<EmailEnterState, EmailEnterAction> = Out(state.content) {
        // Failure also restores the content with its old error field; the error itself goes out as
        // a fatal-error effect.
        output { showFatalError(showEffect, action) }
        input { loadStateAlt(showState, this.state) }
    }
}
