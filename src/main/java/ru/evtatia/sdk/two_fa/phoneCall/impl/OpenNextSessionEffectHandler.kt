/*
 * Emits a one-off effect to open the next available session, passing nextSessionType as is,
 * including null.
 */
package ru.evtatia.sdk.two_fa.phoneCall.impl

import ru.evtatia.sdk.two_fa.phoneCall.PhoneCall

internal suspend fun PhoneCallReducer.openNextSessionEffectHandler(
    content: PhoneCall.State.Content
) {
    showEffect(
        PhoneCall.Effect.OpenNextAvailableSession(
            sessionType = content.nextSessionType
        )
    )
}
