/*
 * Makes the same choice from the content state: a null nextSessionType restarts the session, and
 * any other value forwards to it.
 */
package ru.evtatia.sdk.two_fa.phoneCall.impl

import ru.evtatia.sdk.two_fa.phoneCall.PhoneCall

internal suspend fun nextSessionActionHandler(
    content: PhoneCall.State.Content
): PhoneCall.Action {
    return if (content.nextSessionType == null) {
        PhoneCall.Action.RestartSession
    } else {
        PhoneCall.Action.ForwardToNextAvailableSession
    }
}
