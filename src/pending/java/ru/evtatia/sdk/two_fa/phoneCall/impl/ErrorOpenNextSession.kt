/*
 * Emits an OpenNextAvailableSession effect with the error state's next session type; nothing is
 * returned, so no follow-up action comes from here.
 */
package ru.evtatia.sdk.two_fa.phoneCall.impl

import ru.evtatia.sdk.two_fa.phoneCall.PhoneCall

/**
 * Opens next 2FA session
 */
internal class ErrorOpenNextSession(
    private val logic: PhoneCallBusinessLogic,
    private val state: PhoneCall.State.Error
) {

    suspend operator fun invoke() {
        logic.showEffect(
            PhoneCall.Effect.OpenNextAvailableSession(
                nextSessionType = state.nextSessionType
            )
        )
    }
}
