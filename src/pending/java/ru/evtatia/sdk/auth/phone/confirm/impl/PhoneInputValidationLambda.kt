/*
 * Decides the action after a CodeChanged: CodeInvalid while the code is shorter than secretLength,
 * else CodeValid if expireAt is after the server time read through the reducer's interactor as a
 * PhoneConfirmHandler2, else PhoneConfirmNone.
 */
package ru.evtatia.sdk.auth.phone.confirm.impl

import ru.evtatia.sdk.auth.phone.confirm.CodeChanged
import ru.evtatia.sdk.auth.phone.confirm.CodeInvalid
import ru.evtatia.sdk.auth.phone.confirm.CodeValid
import ru.evtatia.sdk.auth.phone.confirm.ConfirmAction
import ru.evtatia.sdk.auth.phone.confirm.PhoneConfirmNone

internal class PhoneInputValidationLambda(
    private val context: PhoneConfirmReducer,
    private val input: ConfirmAction
)
{
    suspend operator fun invoke() : ConfirmAction
    {
        // Throws unless input is a CodeChanged; otherwise smart-casts input for the checks below.
        input as CodeChanged
        return if (input.value.length < input.secretLength) {
            CodeInvalid(input.value)
        } else if (input.expireAt.isAfter((context.interactor as PhoneConfirmHandler2).serverTimeRepository.currentTime())) {
            CodeValid(input.value, input.processId, input.processType)
        } else {
            PhoneConfirmNone
        }
    }
}
