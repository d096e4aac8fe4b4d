/*
 * Returns the interactor's action for the next available session option, looked up by the next
 * session type held in the content state.
 */
package ru.evtatia.sdk.two_fa.phoneCall.impl

import ru.evtatia.sdk.two_fa.phoneCall.PhoneCall

/**
 * Gets next available session option
 */
internal class ContentNextSessionOption(
    private val logic: PhoneCallBusinessLogic,
    private val state: PhoneCall.State.Content
) {

    suspend operator fun invoke(): PhoneCall.Action = logic.interactor.nextAvailableSessionOption(
        state.nextSessionType,
    )
}
