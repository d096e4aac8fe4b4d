/*
 * Folds each action into the phone entry state. Content handles the form's actions, Dialog handles
 * the country list and Loading handles the interactor's answer. A step that changes the state
 * shows it through showState, whose answer is the next action, while a step that keeps it waits on
 * source. Any action a state does not expect is skipped, so a stray EnterPhoneSuccess while in
 * Content changes nothing.
 */
package ru.evtatia.sdk.auth.phone.enter.impl

import ru.evtatia.sdk.auth.phone.enter.EnterPhoneFailure
import ru.evtatia.sdk.auth.phone.enter.EnterPhoneSuccess
import ru.evtatia.sdk.auth.phone.enter.PhoneEnter.Action
import ru.evtatia.sdk.auth.phone.enter.PhoneEnter.Effect
import ru.evtatia.sdk.auth.phone.enter.PhoneEnter.State
import ru.evtatia.sdk.auth.phone.enter.PhoneEnterInteraction
import ru.evtatia.sdk.march.Out
import ru.evtatia.sdk.march.input
import ru.evtatia.sdk.march.output

/**
 * The reducer of the phone entry screen: the form picks a country and sends the phone, which the
 * interactor hands to the server; its answer leads on to the next step or back to the form.
 */
internal class PhoneEnterReducer(
    private val showState: suspend (State) -> Action,
    private val showEffect: suspend (Effect) -> Unit,
    private val source: suspend () -> Action,
    private val interactor: EnterPhoneRetryInteractor,
) : (State, Action) -> Out<State, Action> {

    override fun invoke(state: State, action: Action): Out<State, Action> = when (state) {
        is State.Content -> reduceContent(state, action)
        is State.Dialog -> reduceDialog(state, action)
        is State.Loading -> reduceLoading(state, action)
        // This reducer never moves PreLoad on: every action is skipped while in it.
        State.PreLoad -> Out.skip(state, source)
    }

    private fun reduceContent(state: State.Content, action: Action): Out<State, Action> = when (action) {
        is Action.ShowCountries -> Out(State.Dialog(state)) {
            output { showEffect(Effect.ShowCountries(state.selectedCountry)) }
            input { showState(this.state) }
        }
        // A process whose time is up is not asked: the expire dialog is shown instead.
        is Action.CheckExpiration ->
            if (action.time?.isBefore(interactor.serverTimeRepository.getCurrentDateTime()) == true) {
                // Expiry is checked against server time, and a null time never expires. The state
                // stays Content, so RestartProcess is still handled.
                effect(state, Effect.ShowExpireDialog)
            } else {
                // The shown Loading state and the interactor's answer both feed actions back. Only
                // EnterPhoneSuccess or EnterPhoneFailure moves Loading on.
                Out(State.Loading(state.selectedCountry, action.phoneNumber)) {
                    input { showState(this.state) }
                    input {
                        interactor.submitPhone(
                            PhoneEnterInteraction(action.processId, action.phoneNumber, action.processType),
                            state.selectedCountry
                        )
                    }
                }
            }
        is Action.OpenIdentificationInfo -> effect(state, Effect.ShowIdentificationInfo)
        is Action.RestartProcess -> effect(state, Effect.RestartProcess)
        else -> Out.skip(state, source)
    }

    /**
     * Picking a country closes the list with that country selected, while closing keeps the
     * previous one. The phone held in content is carried over either way.
     */
    private fun reduceDialog(state: State.Dialog, action: Action): Out<State, Action> = when (action) {
        is Action.SelectCountry -> Out(state.content.copy(selectedCountry = action.country)) {
            input { showState(this.state) }
        }
        is Action.CloseDialog -> Out(state.content) {
            input { showState(this.state) }
        }
        else -> Out.skip(state, source)
    }

    /**
     * Both outcomes return to Content and keep the phone that was sent, so the field stays filled
     * after an error and after moving on.
     */
    private fun reduceLoading(state: State.Loading, action: Action): Out<State, Action> = when (action) {
        is EnterPhoneSuccess -> Out(State.Content(state.selectedCountry, state.phone)) {
            output { showEffect(Effect.ShowNextStep(action.process, state.phone)) }
            input { showState(this.state) }
        }
        is EnterPhoneFailure -> Out(State.Content(state.selectedCountry, state.phone)) {
            output { showEffect(Effect.ShowError(action.error)) }
            input { showState(this.state) }
        }
        else -> Out.skip(state, source)
    }

    /**
     * Emits the effect, keeps the state and waits on source without redrawing.
     */
    private fun effect(state: State, effect: Effect): Out<State, Action> = Out(state) {
        output { showEffect(effect) }
        input(source)
    }
}
