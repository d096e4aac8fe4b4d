package ru.evtatia.sdk.two_fa.phoneCall.impl

import ru.evtatia.sdk.two_fa.phoneCall.PhoneCall

/**
 * Inner function for action handler.
 *
 * Invoke call [PhoneCallInteractor.confirmCode] with current process id, code received from user and session attempts.
 */
private suspend fun PhoneCallBusinessLogic.confirmContentCode(state: PhoneCall.State.Content, action: PhoneCall.Action) =
    interactor.confirmCode(
        state.processId,
        (action as PhoneCall.Action.ConfirmCode).code,
        state.session.attemptsLeft
    )
