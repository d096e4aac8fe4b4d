/*
 * Applies the same length check while an error is shown, so retyping a full-length code confirms
 * it again.
 */
package ru.evtatia.sdk.two_fa.phoneCall.impl

import ru.evtatia.sdk.two_fa.phoneCall.PhoneCall

internal suspend fun errorCodeChangedHandler(
    action: PhoneCall.Action,
    error: PhoneCall.State.Error
): PhoneCall.Action {
    val code = (action as PhoneCall.Action.CodeChanged).code
    // With codeLength 6, five characters give UpdateCode and six give ConfirmCode.
    return if (code.length == error.session.codeLength) {
        PhoneCall.Action.ConfirmCode(code)
    } else {
        PhoneCall.Action.UpdateCode(code)
    }
}
