/*
 * Maps a typed code to ConfirmCode once its length equals the session's codeLength, and to
 * UpdateCode otherwise.
 */
package ru.evtatia.sdk.two_fa.phoneCall.impl

import ru.evtatia.sdk.two_fa.phoneCall.PhoneCall

internal suspend fun codeChangedHandler(
    action: PhoneCall.Action,
    content: PhoneCall.State.Content
): PhoneCall.Action {
    val code = (action as PhoneCall.Action.CodeChanged).code
    // With codeLength 4, "12" gives UpdateCode and "1234" gives ConfirmCode.
    return if (code.length == content.session.codeLength) {
        PhoneCall.Action.ConfirmCode(code)
    } else {
        PhoneCall.Action.UpdateCode(code)
    }
}
