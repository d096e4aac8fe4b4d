/*
 * Picks how to leave an error: restart the session when there is no nextSessionType, otherwise
 * forward to the next session.
 */
package ru.evtatia.sdk.two_fa.phoneCall.impl

import ru.evtatia.sdk.two_fa.phoneCall.PhoneCall

internal suspend fun errorNextSessionHandler(
    error: PhoneCall.State.Error
): PhoneCall.Action {
    return if (error.nextSessionType == null) {
        PhoneCall.Action.RestartSession
    } else {
        PhoneCall.Action.ForwardToNextAvailableSession
    }
}
