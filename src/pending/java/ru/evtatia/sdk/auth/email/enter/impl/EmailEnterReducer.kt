package ru.evtatia.sdk.auth.email.enter.impl

import ru.evtatia.sdk.auth.analytics.RegistrationConfirmEmail
import ru.evtatia.sdk.auth.analytics.RegistrationEnterEmail
import ru.evtatia.sdk.auth.analytics.RegistrationSuccessSentEmail
import ru.evtatia.sdk.auth.api.ProcessType
import ru.evtatia.sdk.auth.api.getProcessType
import ru.evtatia.sdk.auth.email.enter.AgreementShowResult
import ru.evtatia.sdk.auth.email.enter.AnalyticsAction
import ru.evtatia.sdk.auth.email.enter.ComplianceDataSource
import ru.evtatia.sdk.auth.email.enter.ConfirmCode
import ru.evtatia.sdk.auth.email.enter.EmailEnterAction
import ru.evtatia.sdk.auth.email.enter.EmailEnterEffect
import ru.evtatia.sdk.auth.email.enter.EmailEnterError
import ru.evtatia.sdk.auth.email.enter.EmailEnterState
import ru.evtatia.sdk.auth.email.enter.EmailSent
import ru.evtatia.sdk.auth.email.enter.EmailTyped
import ru.evtatia.sdk.auth.email.enter.ProcessTypeAction
import ru.evtatia.sdk.auth.email.enter.ResendEmail
import ru.evtatia.sdk.auth.email.enter.RetryEmail
import ru.evtatia.sdk.auth.email.enter.SendEmail
import ru.evtatia.sdk.auth.email.enter.SentRetry
import ru.evtatia.sdk.auth.email.enter.SkipEmail
import ru.evtatia.sdk.auth.email.enter.Start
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
     * Analytics are logged before reducing and only when analytics is non-null. They never affect
     * the returned Out.
     */
    override fun invoke(state: EmailEnterState, action: EmailEnterAction): Out<EmailEnterState, EmailEnterAction> {
        analytics?.let {
            // The enter-email event fires only for the entry state and only for ENROLLMENT or
            // REGISTRATION.
            if (state is AgreementShowResult && action is ProcessTypeAction) {
                when (action.process) {
                    ProcessType.ENROLLMENT, ProcessType.REGISTRATION ->
                        it.analyticsLogger.onNewEvent(RegistrationEnterEmail)
                    else -> Unit
                }
            }
            // This is an else-if chain, so each action logs through at most one of these branches.
            if (action is AnalyticsAction) {
                when (action.process) {
                    ProcessType.REGISTRATION ->
                        it.analyticsLogger.onNewEvent(RegistrationConfirmEmail)
                    else -> Unit
                }
            } else if (action is EmailSent) {
                // EmailSent carries a process that must go through getProcessType, unlike
                // AnalyticsAction.
                when (getProcessType(action.process)) {
                    ProcessType.ENROLLMENT ->
                        it.analyticsLogger.onNewEvent(RegistrationSuccessSentEmail)
                    else -> Unit
                }
            } else if (action is SentRetry) {
                // A retry logs the success event for any process type.
                it.analyticsLogger.onNewEvent(RegistrationSuccessSentEmail)
            }
        }

        // There is no else branch, so adding a new EmailEnterState subtype stops this from
        // compiling until it is handled.
        return when (state) {
            is AgreementShowResult -> reduceEnterState(state, action)
            is ComplianceDataSource -> reduceSentState(state, action)
        }
    }

    /**
     * Actions that do not belong to the entry state leave it unchanged and wait on source.
     */
    private fun reduceEnterState(
        state: AgreementShowResult,
        action: EmailEnterAction
    ): Out<EmailEnterState, EmailEnterAction> =
        when (action) {
            is ResendEmail -> reduceResendFlow(action, state)
            is EmailTyped -> reduceTypingFlow(AgreementShowResult(action.email, state.error, action.isValid))
            is RetryEmail -> reduceRetryFlow(action, state)
            is SendEmail -> reduceEnterEmailFlow(action, state)
            is SkipEmail -> reduceSkipFlow(action, ComplianceDataSource(state))
            is Start -> reduceStartFlow(state)
            else -> Out.skip(state, source)
        }

    private fun reduceSentState(
        state: ComplianceDataSource,
        action: EmailEnterAction
    ): Out<EmailEnterState, EmailEnterAction> =
        when (action) {
            is EmailSent -> reduceSentEmailFlow(action, state)
            is SentRetry -> reduceSentRetryFlow(action, state)
            is ConfirmCode -> reduceConfirmFlow(action, state)
            is EmailEnterError -> reduceErrorFlow(action, state)
            else -> Out.skip(state, source)
        }

    // The new state keeps the entered data, the email is sent with the previous state
    private fun reduceEnterEmailFlow(
        action: SendEmail,
        state: AgreementShowResult
    ): Out<EmailEnterState, EmailEnterAction> = Out(ComplianceDataSource(state)) {
        input { loadState(showState, this.state) }
        // `state` is the captured entry state. `this.state` inside the block is the new wrapped
        // state.
        input { interactor.sendEmail(action, state) }
    }

    private fun reduceSentEmailFlow(
        action: EmailSent,
        state: ComplianceDataSource
    ): Out<EmailEnterState, EmailEnterAction> = Out(state.state) {
        // The interactor gets the wrapped state, while the view is shown the unwrapped one.
        output { interactor.emailSent(action, state) }
        input { loadState(showState, this.state) }
    }

    private fun reduceResendFlow(
        action: ResendEmail,
        state: AgreementShowResult
    ): Out<EmailEnterState, EmailEnterAction> = Out(state) {
        // The state is unchanged. The interactor result and source both feed the next action.
        input { interactor.resendEmail(action) }
        input(source)
    }

    private fun reduceTypingFlow(state: AgreementShowResult): Out<EmailEnterState, EmailEnterAction> = Out(state) {
        input { loadState(showState, this.state) }
    }

    private fun reduceSentRetryFlow(
        action: SentRetry,
        state: ComplianceDataSource
    ): Out<EmailEnterState, EmailEnterAction> = Out(state.state) {
        output { interactor.sentRetry(action, state) }
        input { loadState(showState, this.state) }
    }

    private fun reduceRetryFlow(
        action: RetryEmail,
        state: AgreementShowResult
    ): Out<EmailEnterState, EmailEnterAction> = Out(state) {
        // Source is listed before the interactor here, the reverse of the resend flow.
        input(source)
        input { interactor.retryEmail(action) }
    }

    private fun reduceStartFlow(state: AgreementShowResult): Out<EmailEnterState, EmailEnterAction> = Out(state) {
        // Start produces no state change, only the interactor side effect.
        output { interactor.start() }
        input(source)
    }

    private fun reduceConfirmFlow(
        action: ConfirmCode,
        state: ComplianceDataSource
    ): Out<EmailEnterState, EmailEnterAction> = Out(state.state) {
        // Returns to the entry state and emits EmailEntered for the confirmed email.
        output { confirmEmailEffect(showEffect, action, state) }
        input { loadState(showState, this.state) }
    }

    private fun reduceSkipFlow(
        action: SkipEmail,
        state: ComplianceDataSource
    ): Out<EmailEnterState, EmailEnterAction> = Out(state) {
        input { loadState(showState, this.state) }
        input { interactor.skipEmail(action) }
    }

    private fun reduceErrorFlow(
        action: EmailEnterError,
        state: ComplianceDataSource
    ): Out<EmailEnterState, EmailEnterAction> = Out(state.state) {
        // The fatal error is shown as an effect while the view returns to the entry state.
        output { showFatalError(showEffect, action) }
        input { loadStateAlt(showState, this.state) }
    }
}
