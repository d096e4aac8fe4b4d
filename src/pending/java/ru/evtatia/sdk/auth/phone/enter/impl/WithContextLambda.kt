/*
 * Suspending callable that runs execute on an EnterPhoneResultLambda wrapping the current state
 * and returns what execute returns.
 */
package ru.evtatia.sdk.auth.phone.enter.impl

import ru.evtatia.sdk.auth.phone.enter.EnterPhoneCommand
import ru.evtatia.sdk.auth.phone.enter.EnterPhoneState
import ru.evtatia.sdk.auth.utils.execute

internal class WithContextLambda(
        private val owner: PhoneEnterReducer,
        private val state: EnterPhoneCommand
) {
    /**
     * Both casts must hold, owner.interactor as EnterPhoneRetryInteractor and state as
     * EnterPhoneState, or ClassCastException is thrown before execute runs.
     */
    suspend operator fun invoke() = (owner.interactor as EnterPhoneRetryInteractor).let {
        execute(EnterPhoneResultLambda(state as EnterPhoneState))
    }
}
