/*
 * Suspending callable that passes the state held by the given ConfirmEmailStore to
 * owner.showState.
 */
package ru.evtatia.sdk.auth.phone.enter.impl

import ru.evtatia.sdk.march.store.ConfirmEmailStore

internal class ActionReturnLambda(private val owner: PhoneEnterReducer, private val action: ConfirmEmailStore) {
    suspend operator fun invoke() = owner.showState(action.state)
}
