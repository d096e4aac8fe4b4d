/*
 * Builds the aux-token screen's view model as a state machine, where the reducer below maps each
 * state and action to a new state plus work to run. The screen moves from event to load to prompt,
 * then from an issue request back to the prompt once the token is issued or refused. Results leave
 * through output as AuxTokenResult effects. Loads and issues return actions that feed back into
 * reduce.
 */
package ru.evtatia.sdk.auth.auxToken.impl

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import ru.evtatia.sdk.auth.auxToken.AuxTokenAccessPrompt
import ru.evtatia.sdk.auth.auxToken.AuxTokenCancelled
import ru.evtatia.sdk.auth.auxToken.AuxTokenError
import ru.evtatia.sdk.auth.auxToken.AuxTokenFailure
import ru.evtatia.sdk.auth.auxToken.AuxTokenIssueAction
import ru.evtatia.sdk.auth.auxToken.AuxTokenIssueEvent
import ru.evtatia.sdk.auth.auxToken.AuxTokenIssueFailed
import ru.evtatia.sdk.auth.auxToken.AuxTokenIssueRequest
import ru.evtatia.sdk.auth.auxToken.AuxTokenIssueState
import ru.evtatia.sdk.auth.auxToken.AuxTokenIssued
import ru.evtatia.sdk.auth.auxToken.AuxTokenLoadFailed
import ru.evtatia.sdk.auth.auxToken.AuxTokenLoaded
import ru.evtatia.sdk.auth.auxToken.AuxTokenPrompt
import ru.evtatia.sdk.auth.auxToken.AuxTokenResult
import ru.evtatia.sdk.auth.auxToken.AuxTokenSuccess
import ru.evtatia.sdk.march.Out
import ru.evtatia.sdk.march.RuntimeScope
import ru.evtatia.sdk.march.RuntimeViewModel
import ru.evtatia.sdk.march.input
import ru.evtatia.sdk.march.output

/**
 * Builds the aux-token view model: it loads the consent, and on access issues the token, which
 * goes out as [AuxTokenSuccess]; a failed issue goes out as [AuxTokenFailure] and keeps the consent.
 */
internal class AuxTokenIssueFactory(private val interactor: AuxTokenInteractor) : ViewModelProvider.Factory {

    /**
     * The requested modelClass is not checked; a RuntimeViewModel is built whatever class is asked
     * for.
     */
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T =
        RuntimeViewModel<AuxTokenIssueState, AuxTokenIssueAction, AuxTokenResult>(
            "AuxTokenIssue",
            { Out(AuxTokenCancelled) { input { showState(this.state) } } },
            { { state, action -> reduce(state, action) } }
        ) as T

    private fun RuntimeScope<AuxTokenIssueState, AuxTokenIssueAction, AuxTokenResult>.reduce(
        state: AuxTokenIssueState,
        action: AuxTokenIssueAction,
    ): Out<AuxTokenIssueState, AuxTokenIssueAction> = when {
        // A new event resets the state to AuxTokenCancelled and starts the load, whatever the
        // current state.
        action is AuxTokenIssueEvent -> Out(AuxTokenCancelled) {
            input { showState(this.state) }
            input { interactor.load(action.accessToken, action.authCenterClientId) }
        }
        action is AuxTokenLoaded -> Out(AuxTokenPrompt(action.applicationInfo, action.account)) { input { showState(this.state) } }
        action is AuxTokenLoadFailed -> Out(AuxTokenError(action.failure)) { input { showState(this.state) } }
        // This branch matches only from the prompt. A second request made while an issue is
        // running finds AuxTokenAccessPrompt and falls to skip, so only one issue runs at a time.
        action is AuxTokenIssueRequest && state is AuxTokenPrompt -> Out(AuxTokenAccessPrompt(state.applicationInfo, state.account)) {
            input { showState(this.state) }
            // action.account is the account's access token, as AuxTokenIssueRequest documents.
            input { interactor.issue(action.account, action.authCenterClientId, action.scopes) }
        }
        action is AuxTokenIssued && state is AuxTokenAccessPrompt -> Out(AuxTokenPrompt(state.applicationInfo, state.account)) {
            output { showEffect(AuxTokenSuccess(action.token)) }
            input(source)
        }
        // A failed issue returns to the prompt, which accepts a new issue request, and reports the
        // failure as an effect.
        action is AuxTokenIssueFailed && state is AuxTokenAccessPrompt -> Out(AuxTokenPrompt(state.applicationInfo, state.account)) {
            output { showEffect(AuxTokenFailure(action.failure)) }
            input { showState(this.state) }
        }
        else -> Out.skip(state, source)
    }
}
