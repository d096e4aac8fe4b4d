package ru.evtatia.sdk.two_fa.phoneCall.impl

import ru.evtatia.sdk.two_fa.phoneCall.PhoneCall

/**
 * Inner function for action handler.
 *
 * Invoke [PhoneCallInteractor.checkCode] with the changed code and current session code length.
 */
private suspend fun PhoneCallBusinessLogic.checkContentCode(state: PhoneCall.State.Content, action: PhoneCall.Action) =
    interactor.checkCode(
        (action as PhoneCall.Action.CodeChanged).code,
        state.session.codeLength
    )
