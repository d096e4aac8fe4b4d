package ru.evtatia.sdk.two_fa.phoneCall.impl

import ru.evtatia.sdk.march.Out
import ru.evtatia.sdk.two_fa.phoneCall.PhoneCall

/**
 * Bound to one reducer and builder so the step can run later as a suspend call.
 */
internal class CaptureActionLambda(
    private val owner: PhoneCallReducer,
    private val builder: Out.Builder<PhoneCall.State, PhoneCall.Action>
) : suspend () -> Any? {

    // Shows the state held by the builder and returns what showState produces.
    override suspend operator fun invoke(): Any? {
        return owner.showState(builder.state)
    }
}
