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
import ru.evtatia.sdk.march.f
import ru.evtatia.sdk.march.i
import ru.evtatia.sdk.march.l_2

/**
 * Reducer for the two ESIA states. Each state handles its own actions, and any other action keeps
 * the current state and passes `source` on.
 */
internal class EsiaReducer(
    val showState: suspend (EsiaState) -> EsiaAction,
    val showEffect: suspend (EsiaEffect) -> EsiaAction,
    val source: suspend () -> EsiaAction,
) : (EsiaState, EsiaAction) -> l_2<EsiaState, EsiaAction> {
    /**
     * This `when` has no else branch, so a new EsiaState subtype will not compile until it is
     * handled here.
     */
    override fun invoke(state: EsiaState, action: EsiaAction): l_2<EsiaState, EsiaAction> = when (state) {
        is EsiaInitialState -> reduceLoadingState(state, action)
        is EsiaErrorState -> reduceErrorState(state, action)
    }

    private fun reduceLoadingState(state: EsiaInitialState, action: EsiaAction): l_2<EsiaState, EsiaAction> = when (action) {
        is EsiaRetryAction -> l_2.c.a(state, ::handleStart)
        is EmptyDeeplinkAction -> l_2.c.a(EsiaErrorState, ::handleLoaded)
        is DeeplinkReceived -> l_2.c.a(state) {
            // The received action is passed to the job so that it works on that deeplink.
            handleOpenBrowser(action, this)
        }
        else -> l_2.c.b(state, source)
    }

    private fun reduceErrorState(state: EsiaErrorState, action: EsiaAction): l_2<EsiaState, EsiaAction> = when(action) {
        is EsiaRetryAction -> l_2.c.a(EsiaInitialState,::handleFailure )
        is MissingOauthParams -> l_2.c.a(state, ::handleSubmit)
        is DeeplinkReceived -> l_2.c.a(state) {
            handleErrorAction(action, this)
        }
        else -> l_2.c.b(state, source)
    }

    private fun handleOpenBrowser(action: EsiaAction, store: l_2.a_2<EsiaState, EsiaAction>) {
        store.i(DeeplinkEffectJob(this, action, null))
        store.f(source)
    }

    private fun handleStart(store: l_2.a_2<EsiaState, EsiaAction>) {
        store.i(StartEffectJob(this, null))
        store.f(source)
    }

    private fun handleErrorAction(action: EsiaAction, store: l_2.a_2<EsiaState, EsiaAction>) {
        store.i(DeeplinkActionJob(this, action, null))
        store.f(source)
    }

    private fun handleLoaded(store: l_2.a_2<EsiaState, EsiaAction>) {
        // Unlike the other handlers, this one passes the store itself to the job, not `source`.
        store.f(ReduceWithStateJob(this, store, null))
    }

    private fun handleFailure(store: l_2.a_2<EsiaState, EsiaAction>) {
        store.i(StartEffectAltJob(this, null))
        store.f(ReduceWithStateAltJob(this, store, null))
    }

    private fun handleSubmit(store: l_2.a_2<EsiaState, EsiaAction>) {
        store.i(StartActionJob(this, null))
        store.f(source)
    }
}
