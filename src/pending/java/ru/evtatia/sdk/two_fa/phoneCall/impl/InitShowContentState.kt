/*
 * Hands the Content state held by the builder to showState and returns the action that call
 * produces for the flow.
 */
package ru.evtatia.sdk.two_fa.phoneCall.impl

import ru.evtatia.sdk.march.Out
import ru.evtatia.sdk.two_fa.phoneCall.PhoneCall

/**
 * Changes state to [PhoneCall.State.Content]
 */
internal class InitShowContentState(
    private val logic: PhoneCallBusinessLogic,
    private val builder: Out.Builder<PhoneCall.State.Content, PhoneCall.Action>
) {

    suspend operator fun invoke(): PhoneCall.Action = logic.showState(builder.state)
}
