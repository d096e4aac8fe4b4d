/*
 * Drives the accept-terms screen as a two-state machine. Idle waits for a process id, then
 * switches to the finished state while the interactor's request runs. That request's success or
 * failure brings it back to idle with a next-step or failure effect. Analytics events are sent
 * only from the idle state. Any action a state does not handle leaves that state as it is and
 * waits on source for the next action.
 */
package ru.evtatia.sdk.auth.acceptTerms.impl

import ru.evtatia.sdk.auth.acceptTerms.AcceptTermsAction
import ru.evtatia.sdk.auth.acceptTerms.AcceptTermsEffect
import ru.evtatia.sdk.auth.acceptTerms.AcceptTermsFailure
import ru.evtatia.sdk.auth.acceptTerms.AcceptTermsFinishedState
import ru.evtatia.sdk.auth.acceptTerms.AcceptTermsIdleState
import ru.evtatia.sdk.auth.acceptTerms.AcceptTermsProcessAction
import ru.evtatia.sdk.auth.acceptTerms.AcceptTermsProcessIdEvent
import ru.evtatia.sdk.auth.acceptTerms.AcceptTermsState
import ru.evtatia.sdk.auth.acceptTerms.AcceptTermsSuccess
import ru.evtatia.sdk.auth.analytics.RegistrationAcceptTerms
import ru.evtatia.sdk.auth.analytics.RegistrationAcceptTermsTapOnNext
import ru.evtatia.sdk.auth.api.ProcessType
import ru.evtatia.sdk.march.Out
import ru.evtatia.sdk.march.input
import ru.evtatia.sdk.march.output

internal class AcceptTermsReducer(
    private val showState: suspend (AcceptTermsState) -> AcceptTermsAction,
    private val showEffect: suspend (AcceptTermsEffect) -> Unit,
    private val source: suspend () -> AcceptTermsAction,
    private val interactor: AcceptTermsInteractor,
    private val analytics: AcceptTermsAnalyticsTracker?,
) : (AcceptTermsState, AcceptTermsAction) -> Out<AcceptTermsState, AcceptTermsAction> {

    override fun invoke(state: AcceptTermsState, action: AcceptTermsAction): Out<AcceptTermsState, AcceptTermsAction> {
        return when (state) {
            is AcceptTermsFinishedState -> state.reduce(action)
            is AcceptTermsIdleState -> {
                // With no tracker nothing is logged. The process action logs only for ENROLLMENT,
                // and a process id event logs the tap on next before the state changes.
                analytics?.let {
                    if (action is AcceptTermsProcessAction) {
                        when (action.processType) {
                            ProcessType.ENROLLMENT -> analytics.analyticsLogger.onNewEvent(RegistrationAcceptTerms)
                            else -> Unit
                        }
                    } else if (action is AcceptTermsProcessIdEvent) {
                        analytics.analyticsLogger.onNewEvent(RegistrationAcceptTermsTapOnNext)
                    }
                }
                state.reduce(action)
            }
        }
    }

    private fun AcceptTermsIdleState.reduce(action: AcceptTermsAction): Out<AcceptTermsState, AcceptTermsAction> {
        return if (action is AcceptTermsProcessIdEvent) {
            // Moving to the finished state before the request means a second process id event is
            // skipped there instead of sending a duplicate request.
            Out(AcceptTermsFinishedState) {
                input { showState(state) }
                input { interactor.acceptTerms(action.processId) }
            }
        } else {
            // Unhandled actions keep the idle state and read the next action from source.
            Out.skip(this, source)
        }
    }

    private fun AcceptTermsFinishedState.reduce(action: AcceptTermsAction): Out<AcceptTermsState, AcceptTermsAction> {
        // Both outcomes return to idle, emitting their effect as output and then showing the state
        // again.
        return when (action) {
            is AcceptTermsSuccess -> Out(AcceptTermsIdleState) {
                output { showEffect(AcceptTermsEffect.ShowNextStep(action.process)) }
                input { showState(state) }
            }
            is AcceptTermsFailure -> Out(AcceptTermsIdleState) {
                output { showEffect(AcceptTermsEffect.ShowFailure(action.failure)) }
                input { showState(state) }
            }
            else -> Out.skip(this, source)
        }
    }
}
