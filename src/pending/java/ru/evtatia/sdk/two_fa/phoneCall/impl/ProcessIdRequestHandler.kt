/*
 * Queries the content state's process status through the interactor, which must be a CodeConfirmer
 * or the cast throws.
 */
package ru.evtatia.sdk.two_fa.phoneCall.impl

import ru.evtatia.sdk.two_fa.phoneCall.PhoneCall

internal suspend fun PhoneCallReducer.processIdRequestHandler(
    content: PhoneCall.State.Content
): PhoneCall.Action {
    return (interactor as CodeConfirmer).processStatus(processId = content.processId)
}
