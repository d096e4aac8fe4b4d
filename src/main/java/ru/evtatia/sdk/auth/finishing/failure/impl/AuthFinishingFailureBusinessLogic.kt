/*
 * Maps each action of the auth-finishing-failure screen to one UI effect while keeping the state
 * unchanged. invoke branches first on the state and then on the action, and every branch builds an
 * Out that calls showEffect with its effect inside output and passes source to input.
 */
package ru.evtatia.sdk.auth.finishing.failure.impl

import ru.evtatia.sdk.auth.finishing.failure.AuthFinishingFailure.Action
import ru.evtatia.sdk.auth.finishing.failure.AuthFinishingFailure.Effect
import ru.evtatia.sdk.auth.finishing.failure.AuthFinishingFailure.State
import ru.evtatia.sdk.march.Out
import ru.evtatia.sdk.march.input
import ru.evtatia.sdk.march.output

internal class AuthFinishingFailureBusinessLogic(
    private val showEffect: suspend (effect: Effect) -> Unit,
    private val source: suspend () -> Action
) : (State, Action) -> Out<State, Action> {

    /**
     * The when has no else branch, so adding a State subtype means adding a branch here.
     */
    override fun invoke(state: State, action: Action): Out<State, Action> = when (state) {
        is State.Content -> handleContentState(state, action)
    }

    /**
     * Each branch returns the same state object; for example, OpenPhone yields Out(state) whose
     * block shows CallPhone.
     */
    private fun handleContentState(state: State.Content, action: Action): Out<State, Action> = when (action) {
        Action.Confirm -> Out(state) {
            output { showEffect(Effect.Finish) }
            input(source)
        }
        Action.OpenContacts -> Out(state) {
            output { showEffect(Effect.ShowContactsDialog) }
            input(source)
        }
        Action.OpenPhone -> Out(state) {
            output { showEffect(Effect.CallPhone) }
            input(source)
        }
        Action.OpenEmail -> Out(state) {
            output { showEffect(Effect.SendEmail) }
            input(source)
        }
    }
}
