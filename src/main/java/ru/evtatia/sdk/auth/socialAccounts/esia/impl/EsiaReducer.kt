/*
 * Maps each pair of state and action to an Out that holds the next state and a builder block. The
 * block registers output jobs and the input that yields the next action. Only EsiaInitialState and
 * EsiaErrorState have transitions. The only state changes are EmptyDeeplinkAction, which moves
 * from initial to error, and EsiaRetryAction, which moves from error back to initial. Every other
 * handled pair keeps its state and only schedules jobs. Most handle* helpers register one output
 * job and then read the next action from source, the lambda shared with the runtime scope.
 */
package ru.evtatia.sdk.auth.socialAccounts.esia.impl

import ru.evtatia.sdk.auth.socialAccounts.esia.DeeplinkReceived
import ru.evtatia.sdk.auth.socialAccounts.esia.EmptyDeeplinkAction
import ru.evtatia.sdk.auth.socialAccounts.esia.EsiaAction
import ru.evtatia.sdk.auth.socialAccounts.esia.EsiaEffect
import ru.evtatia.sdk.auth.socialAccounts.esia.EsiaErrorState
import ru.evtatia.sdk.auth.socialAccounts.esia.EsiaInitialState
import ru.evtatia.sdk.auth.socialAccounts.esia.EsiaRetryAction
import ru.evtatia.sdk.auth.socialAccounts.esia.EsiaState
import ru.evtatia.sdk.auth.socialAccounts.esia.MissingOauthParams
import ru.evtatia.sdk.march.Out
import ru.evtatia.sdk.march.input
import ru.evtatia.sdk.march.output

/**
 * Works as a plain (state, action) function. showState, showEffect and source are taken from the
 * RuntimeScope in EsiaViewModelFactoryImpl, and source is handed unchanged to Out.skip and input.
 */
internal class EsiaReducer(
    val showState: suspend (EsiaState) -> EsiaAction,
    val showEffect: suspend (EsiaEffect) -> Unit,
    val source: suspend () -> EsiaAction,
) : (EsiaState, EsiaAction) -> Out<EsiaState, EsiaAction> {
    /**
     * EsiaState is an open interface: a state other than the two below keeps waiting for the next
     * action.
     */
    override fun invoke(state: EsiaState, action: EsiaAction): Out<EsiaState, EsiaAction> = when (state) {
        is EsiaInitialState -> reduceLoadingState(state, action)
        is EsiaErrorState -> reduceErrorState(state, action)
        else -> Out.skip(state, source)
    }

    /**
     * Thin suspend wrapper that forwards to the showEffect lambda given at construction.
     */
    suspend fun reduceWithEffect(effect: EsiaEffect) = showEffect(effect)

    /**
     * Returns the EsiaAction that showState produces for the given state.
     */
    suspend fun reduceWithState(state: EsiaState) = showState(state)

    /**
     * From EsiaInitialState, EsiaRetryAction and DeeplinkReceived keep the state and only schedule
     * jobs, and EmptyDeeplinkAction moves to EsiaErrorState. Any other action, MissingOauthParams
     * among them, is skipped.
     */
    private fun reduceLoadingState(state: EsiaInitialState, action: EsiaAction): Out<EsiaState, EsiaAction> = when (action) {
        is EsiaRetryAction -> Out<EsiaState, EsiaAction>(state) { handleStart(this) }
        is EmptyDeeplinkAction -> Out<EsiaState, EsiaAction>(EsiaErrorState) { handleLoaded(this) }
        is DeeplinkReceived -> Out<EsiaState, EsiaAction>(state) {
            // The triggering DeeplinkReceived is passed on so that deeplinkEffectJob receives it.
            handleOpenBrowser(action, this)
        }
        else -> Out.skip(state, source)
    }

    /**
     * From EsiaErrorState, EsiaRetryAction returns to EsiaInitialState, while MissingOauthParams
     * and DeeplinkReceived stay in the error state. EmptyDeeplinkAction falls through to skip, so
     * a second empty deeplink changes nothing.
     */
    private fun reduceErrorState(state: EsiaErrorState, action: EsiaAction): Out<EsiaState, EsiaAction> = when(action) {
        is EsiaRetryAction -> Out<EsiaState, EsiaAction>(EsiaInitialState) { handleFailure(this) }
        is MissingOauthParams -> Out<EsiaState, EsiaAction>(state) { handleSubmit(this) }
        is DeeplinkReceived -> Out<EsiaState, EsiaAction>(state) {
            handleErrorAction(action, this)
        }
        else -> Out.skip(state, source)
    }

    /**
     * The output job is registered first and the next action is then read from source;
     * handleStart, handleErrorAction and handleSubmit keep the same order.
     */
    private fun handleOpenBrowser(action: EsiaAction, store: Out.Builder<EsiaState, EsiaAction>) {
        store.output { deeplinkEffectJob(this, action) }
        store.input(source)
    }

    private fun handleStart(store: Out.Builder<EsiaState, EsiaAction>) {
        store.output { startEffectJob(this) }
        store.input(source)
    }

    private fun handleErrorAction(action: EsiaAction, store: Out.Builder<EsiaState, EsiaAction>) {
        store.output { deeplinkActionJob(this, action) }
        store.input(source)
    }

    /**
     * Registers no output job, and the next action comes from reduceWithStateJob instead of
     * source.
     */
    private fun handleLoaded(store: Out.Builder<EsiaState, EsiaAction>) {
        store.input { store.reduceWithStateJob(this) }
    }

    /**
     * This is the only helper that pairs an output job with an input other than source; here the
     * next action comes from reduceWithStateAltJob.
     */
    private fun handleFailure(store: Out.Builder<EsiaState, EsiaAction>) {
        store.output { startEffectAltJob(this) }
        store.input { store.reduceWithStateAltJob(this) }
    }

    private fun handleSubmit(store: Out.Builder<EsiaState, EsiaAction>) {
        store.output { startActionJob(this) }
        store.input(source)
    }
}
