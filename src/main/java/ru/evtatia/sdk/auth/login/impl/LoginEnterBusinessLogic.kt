/*
 * Reduces the login screen's actions in two modes chosen by isProgress. Outside progress, typing
 * updates the identifier and CheckExpiration enters progress and asks the interactor to check the
 * process's expiry. In progress, Submit sends the typed identifier, and Expired,
 * EnterIdentifierSuccess or LoginEnterFailure leave progress with their effect. An action that a
 * mode does not handle leaves the state as it is, through Out.skip with source.
 */
package ru.evtatia.sdk.auth.login.impl

import ru.evtatia.sdk.auth.login.LoginEnter.Action
import ru.evtatia.sdk.auth.login.LoginEnter.Effect
import ru.evtatia.sdk.auth.login.LoginEnter.State
import ru.evtatia.sdk.march.Out
import ru.evtatia.sdk.march.input
import ru.evtatia.sdk.march.output

/**
 * The login screen's logic: a submit checks the process's expiry, then sends the identifier; while
 * it runs, only its outcome leaves the progress state.
 */
internal class LoginEnterBusinessLogic(
    private val showState: suspend (State) -> Action,
    private val showEffect: suspend (Effect) -> Unit,
    private val source: suspend () -> Action,
    private val interactor: LoginEnterInteractor,
    @Suppress("unused") private val analyticsLogger: LoginEnterAnalyticsLogger?,
) : (State, Action) -> Out<State, Action> {

    override fun invoke(state: State, action: Action): Out<State, Action> {
        // Content is the only State, so the cast holds for every state the screen can have.
        val content = state as State.Content
        // The flag splits the actions: for example, a LoginChanged that arrives while isProgress
        // is true falls to the else branch of reduceProgress and is skipped, so the identifier
        // being sent cannot change.
        return if (content.isProgress) content.reduceProgress(action) else content.reduce(action)
    }

    private fun State.Content.reduce(action: Action): Out<State, Action> = when (action) {
        is Action.LoginChanged -> Out(copy(login = action.login)) { input { showState(state) } }
        is Action.CheckExpiration -> Out(copy(isProgress = true)) {
            input { showState(state) }
            // The interactor's answer is an Action, and since the state is now in progress it is
            // handled by reduceProgress.
            input { interactor.checkExpiration(action.processId, action.expireAt) }
        }
        Action.RestartProcess -> Out(this) {
            // The state is kept, the restart goes out as an effect, and the next action is read
            // from source.
            output { showEffect(Effect.RestartProcess) }
            input { source() }
        }
        else -> Out.skip(this, source)
    }

    /**
     * Submit keeps progress on while the identifier goes out; only the three outcomes below clear
     * it.
     */
    private fun State.Content.reduceProgress(action: Action): Out<State, Action> = when (action) {
        is Action.Submit -> Out(this) { input { interactor.enterIdentifier(login, action.processId) } }
        Action.Expired -> Out(copy(isProgress = false)) {
            output { showEffect(Effect.ShowExpireDialog) }
            input { showState(state) }
        }
        is Action.EnterIdentifierSuccess -> Out(copy(isProgress = false)) {
            // The identifier typed on this screen goes along with the next step as the effect's
            // email.
            output { showEffect(Effect.ShowProcess(action.process, login)) }
            input { showState(state) }
        }
        is Action.LoginEnterFailure -> Out(copy(isProgress = false)) {
            output { showEffect(Effect.ShowFailure(action.failure)) }
            input { showState(state) }
        }
        else -> Out.skip(this, source)
    }
}
