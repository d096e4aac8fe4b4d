/*
 * Asks the interactor, cast to CodeConfirmer, for the status of the errored state's process.
 */
package ru.evtatia.sdk.two_fa.phoneCall.impl

import ru.evtatia.sdk.two_fa.phoneCall.PhoneCall

internal suspend fun PhoneCallReducer.errorProcessIdHandler(
    error: PhoneCall.State.Error
): PhoneCall.Action {
    return (interactor as CodeConfirmer).processStatus(processId = error.processId)
}
