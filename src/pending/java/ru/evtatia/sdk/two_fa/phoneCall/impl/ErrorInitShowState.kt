/*
 * Hands the Init state held by the builder to showState and returns the action that call produces.
 */
package ru.evtatia.sdk.two_fa.phoneCall.impl

import ru.evtatia.sdk.march.Out
import ru.evtatia.sdk.two_fa.phoneCall.PhoneCall

/**
 * Changes state to [PhoneCall.State.Init]
 */
internal class ErrorInitShowState(
    private val logic: PhoneCallBusinessLogic,
    private val builder: Out.Builder<PhoneCall.State.Init, PhoneCall.Action>
) {

    suspend operator fun invoke(): PhoneCall.Action = logic.showState(builder.state)
}
