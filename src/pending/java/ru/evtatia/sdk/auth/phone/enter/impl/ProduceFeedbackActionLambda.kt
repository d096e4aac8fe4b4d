/*
 * Passes the given ConfirmEmailStore's current state to the reducer's showState and returns its
 * result.
 */
package ru.evtatia.sdk.auth.phone.enter.impl

import ru.evtatia.sdk.march.store.ConfirmEmailStore

data class ProduceFeedbackActionLambda(
    private val effects: PhoneEnterReducer,
    private val input: ConfirmEmailStore
) : suspend () -> Any {
    override suspend fun invoke(): Any {
        return effects.showState(input.state)
    }
}
