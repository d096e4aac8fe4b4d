/*
 * Wires the loading screen's view model to AuthLoadingInteractor. The first start and a reload
 * both run load, which shows Progress and asks the interactor; the interactor's answer is the next
 * action. Success and social-sign-in answers become effects for the host, after which the logic
 * waits on source. A failure shows State.Error. Load is acted on only from the error state.
 */
package ru.evtatia.sdk.auth.loading.impl

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import ru.evtatia.sdk.auth.loading.AuthLoading.Action
import ru.evtatia.sdk.auth.loading.AuthLoading.Effect
import ru.evtatia.sdk.auth.loading.AuthLoading.State
import ru.evtatia.sdk.auth.loading.CancelAuth
import ru.evtatia.sdk.auth.loading.HandleOauthResponse
import ru.evtatia.sdk.auth.loading.LoginSocialAccount
import ru.evtatia.sdk.auth.loading.OauthAccountNotConnected
import ru.evtatia.sdk.auth.loading.ShowOauthNotFound
import ru.evtatia.sdk.auth.loading.ShowSocialAccountAuth
import ru.evtatia.sdk.auth.loading.LoadingFailure
import ru.evtatia.sdk.auth.loading.LoginSuccess
import ru.evtatia.sdk.auth.loading.RegistrationSuccess
import ru.evtatia.sdk.auth.loading.ShowLogin
import ru.evtatia.sdk.auth.loading.ShowRegistration
import ru.evtatia.sdk.march.Out
import ru.evtatia.sdk.march.RuntimeViewModel
import ru.evtatia.sdk.march.input
import ru.evtatia.sdk.march.output

/**
 * The loading screen's view model: it starts loading at once; a reload starts it again from the
 * error state.
 */
internal class AuthLoadingViewModelFactory(private val interactor: AuthLoadingInteractor) : ViewModelProvider.Factory {
    /**
     * The unchecked cast returns the RuntimeViewModel whatever modelClass asks for.
     */
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T = RuntimeViewModel<State, Action, Effect>(
        featureName = "AuthLoading",
        initial = { load() },
        logic = {
            { current, action ->
                when {
                    action is LoginSuccess -> Out(current) {
                        // The host gets the process and its force-login flag; the state is
                        // unchanged.
                        output { showEffect(ShowLogin(action.process, action.isForceLogin)) }
                        input { source() }
                    }
                    action is RegistrationSuccess -> Out(current) {
                        // The host gets the registration stage the process waits in.
                        output { showEffect(ShowRegistration(action.process)) }
                        input { source() }
                    }
                    // A login that waits for a provider's code opens its sign-in; the
                    // provider's answer goes to enter-oauth-code.
                    action is LoginSocialAccount -> Out(current) {
                        output { showEffect(ShowSocialAccountAuth(action.process)) }
                        input { source() }
                    }
                    // Progress is shown again while enter-oauth-code runs. Its outcome is
                    // LoginSuccess, OauthAccountNotConnected or LoadingFailure, each handled in
                    // this when.
                    action is HandleOauthResponse -> Out(State.Progress) {
                        input { showState(state) }
                        input { interactor.enterOauthCode(action) }
                    }
                    // This is not an error state: the host gets the login's process id and the
                    // error.
                    action is OauthAccountNotConnected -> Out(current) {
                        output { showEffect(ShowOauthNotFound(action.processId, action.error)) }
                        input { source() }
                    }
                    // Any failure of load or enter-oauth-code lands here; the shown Error state
                    // returns the screen's next action.
                    action is LoadingFailure -> Out(State.Error(action.failure)) { input { showState(state) } }
                    // Example: Error is shown and Load arrives, so Progress is shown and
                    // interactor.load() runs again. The same Load while Progress is shown falls to
                    // skip.
                    action is Action.Load && current is State.Error -> load()
                    // Finish cancels the flow from any state.
                    action is Action.Finish -> Out(current) {
                        output { showEffect(CancelAuth) }
                        input { source() }
                    }
                    else -> Out.skip(current, source)
                }
            }
        }
    ) as T

    /**
     * Both the first start and a reload go through here, so the interactor's process type and
     * forced-registration flag apply each time.
     */
    private fun ru.evtatia.sdk.march.RuntimeScope<State, Action, Effect>.load(): Out<State, Action> =
        Out(State.Progress) {
            input { showState(state) }
            input { interactor.load() }
        }
}
