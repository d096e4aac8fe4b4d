/*
 * Hands the InitialError state held by the builder to showState and returns the action that call
 * produces for the flow.
 */
package ru.evtatia.sdk.two_fa.phoneCall.impl

import ru.evtatia.sdk.march.Out
import ru.evtatia.sdk.two_fa.phoneCall.PhoneCall

/**
 * Changes state to [PhoneCall.State.InitialError]
 */
internal class InitShowInitialErrorState(
    private val logic: PhoneCallBusinessLogic,
    private val builder: Out.Builder<PhoneCall.State.InitialError, PhoneCall.Action>
) {

    suspend operator fun invoke(): PhoneCall.Action = logic.showState(builder.state)
}
