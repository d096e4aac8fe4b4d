/*
 * Passes a typed code and the error session's expected code length to the interactor's check, and
 * returns the action it yields.
 */
package ru.evtatia.sdk.two_fa.phoneCall.impl

import ru.evtatia.sdk.two_fa.phoneCall.PhoneCall

/**
 * Checks code
 */
internal class ErrorCheckCode(
    private val logic: PhoneCallBusinessLogic,
    private val action: PhoneCall.Action,
    private val state: PhoneCall.State.Error
) {

    suspend operator fun invoke(): PhoneCall.Action {
        // Throws ClassCastException unless the action is CodeChanged.
        val code = (action as PhoneCall.Action.CodeChanged).code
        return logic.interactor.checkCode(
            code,
            state.session.codeLength
        )
    }
}
