/*
 * Starts a new authorization session through the interactor for the error state's process id and
 * returns the resulting action.
 */
package ru.evtatia.sdk.two_fa.phoneCall.impl

import ru.evtatia.sdk.two_fa.phoneCall.PhoneCall

/**
 * Starts 2FA authorization session
 */
internal class ErrorStartAuthSession(
    private val logic: PhoneCallBusinessLogic,
    private val state: PhoneCall.State.Error
) {

    suspend operator fun invoke(): PhoneCall.Action =
        logic.interactor.startAuthSession(state.processId)
}
