/*
 * Turns a ConfirmPhoneSuccess action into a ShowNextStep effect that carries its process, when
 * invoked.
 */
package ru.evtatia.sdk.auth.phone.confirm.impl

import ru.evtatia.sdk.auth.phone.confirm.ConfirmAction
import ru.evtatia.sdk.auth.phone.confirm.ConfirmPhoneSuccess
import ru.evtatia.sdk.auth.phone.confirm.ShowNextStep

class EmitResendCodeLambda(
    private val _receiver: PhoneConfirmReducer,
    private val action: ConfirmAction
) {
    suspend operator fun invoke() {
        // Any other ConfirmAction type makes this cast throw ClassCastException.
        _receiver.showEffect(ShowNextStep((action as ConfirmPhoneSuccess).process))
    }
}
