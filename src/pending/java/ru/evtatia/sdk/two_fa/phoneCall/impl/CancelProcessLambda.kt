/*
 * Suspend callback that asks the reducer's interactor to cancel the process named by the captured
 * error's processId and returns the result.
 */
package ru.evtatia.sdk.two_fa.phoneCall.impl

import ru.evtatia.sdk.two_fa.phoneCall.PhoneCall

internal class CancelProcessLambda(
    private val owner: PhoneCallReducer,
    private val error: PhoneCall.State.InitialError
) : suspend () -> Any? {
    override suspend operator fun invoke(): Any? {
        return owner.interactor
            .cancelProcess(error.processId)
    }
}
