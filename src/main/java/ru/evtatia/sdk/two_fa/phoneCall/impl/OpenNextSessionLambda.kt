/*
 * Suspend callback that asks the reducer to emit an OpenNextAvailableSession effect for the next
 * session type stored in the captured error state.
 */
package ru.evtatia.sdk.two_fa.phoneCall.impl

import ru.evtatia.sdk.two_fa.phoneCall.PhoneCall

internal class OpenNextSessionLambda(
    private val owner: PhoneCallReducer,
    private val error: PhoneCall.State.Error
) : suspend () -> Unit {

    override suspend operator fun invoke() {
        owner.showEffect(PhoneCall.Effect.OpenNextAvailableSession(error.nextSessionType))
    }
}
