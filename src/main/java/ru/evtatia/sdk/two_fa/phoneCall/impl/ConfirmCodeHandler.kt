/*
 * Has the interactor check the entered code for the current process and returns the action it
 * produces.
 */
package ru.evtatia.sdk.two_fa.phoneCall.impl

import ru.evtatia.sdk.two_fa.phoneCall.PhoneCall

internal suspend fun PhoneCallReducer.confirmCodeHandler(
    content: PhoneCall.State.Content,
    action: PhoneCall.Action
): PhoneCall.Action {
    // The cast throws if the interactor is not a CodeConfirmer; the session's attemptsLeft is
    // passed along with the code.
    return (interactor as CodeConfirmer).confirmCode(
        processId = content.processId,
        code = (action as PhoneCall.Action.ConfirmCode).code,
        attemptsLeft = content.session.attemptsLeft
    )
}
