/*
 * Reduces the not-found screen. A start is taken only while neither start is in progress; it sets
 * its own progress flag and calls the interactor. Any success or failure event resets to the
 * default State and emits its effect, whichever flag was set.
 */
package ru.evtatia.sdk.auth.oauth.notFound.impl

import ru.evtatia.sdk.auth.oauth.notFound.Effect
import ru.evtatia.sdk.auth.oauth.notFound.Event
import ru.evtatia.sdk.auth.oauth.notFound.LoginFailure
import ru.evtatia.sdk.auth.oauth.notFound.LoginSuccess
import ru.evtatia.sdk.auth.oauth.notFound.OauthNotFound.State
import ru.evtatia.sdk.auth.oauth.notFound.RegistrationFailure
import ru.evtatia.sdk.auth.oauth.notFound.RegistrationSuccess
import ru.evtatia.sdk.auth.oauth.notFound.ShowFailure
import ru.evtatia.sdk.auth.oauth.notFound.ShowNextRegistrationStep
import ru.evtatia.sdk.auth.oauth.notFound.ShowNextStep
import ru.evtatia.sdk.auth.oauth.notFound.StartLogin
import ru.evtatia.sdk.auth.oauth.notFound.StartRegistration
import ru.evtatia.sdk.march.Out
import ru.evtatia.sdk.march.input
import ru.evtatia.sdk.march.output

/**
 * The not-found screen's logic: one start at a time; a started registration or login goes on to
 * its next step, a refused one is told.
 */
internal class OauthNotFoundReducer(
    private val showState: suspend (State) -> Event,
    private val showEffect: suspend (Effect) -> Unit,
    private val source: suspend () -> Event,
    private val interactor: OauthNotFoundInteractor,
) : (State, Event) -> Out<State, Event> {

    override fun invoke(state: State, action: Event): Out<State, Event> {
        // Example: with isRegistrationProgress true, a StartLogin is not idle and falls to the
        // skip branch, so only one call runs at a time.
        val idle = !state.isRegistrationProgress && !state.isLoginProgress
        return when {
            action is StartRegistration && idle -> Out(State(isRegistrationProgress = true)) {
                input { showState(this.state) }
                input { interactor.register(action.processId) }
            }
            action is StartLogin && idle -> Out(State(isLoginProgress = true)) {
                input { showState(this.state) }
                input { interactor.login() }
            }
            // Outcome events are not checked against the flags; they act even when no start is in
            // progress.
            action is RegistrationSuccess -> result(ShowNextRegistrationStep(action.process))
            action is LoginSuccess -> result(ShowNextStep(action.process))
            action is RegistrationFailure -> result(ShowFailure(action.failure))
            action is LoginFailure -> result(ShowFailure(action.failure))
            else -> Out.skip(state, source)
        }
    }

    /**
     * State() clears both flags, and the effect goes out before the cleared state is shown.
     */
    private fun result(effect: Effect): Out<State, Event> = Out(State()) {
        output { showEffect(effect) }
        input { showState(this.state) }
    }
}
