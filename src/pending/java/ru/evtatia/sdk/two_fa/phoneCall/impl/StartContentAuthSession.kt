package ru.evtatia.sdk.two_fa.phoneCall.impl

import ru.evtatia.sdk.two_fa.phoneCall.PhoneCall

/**
 * Inner function for action handler.
 *
 * Invoke [PhoneCallInteractor.startAuthSession] with current process id.
 */
private suspend fun PhoneCallBusinessLogic.startContentAuthSession(state: PhoneCall.State.Content) =
    interactor.startAuthSession(state.processId)
