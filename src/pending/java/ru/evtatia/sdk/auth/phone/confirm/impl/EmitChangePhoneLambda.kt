/*
 * Turns a TechnicalError action into a ShowFailure effect on the reducer when invoked.
 */
package ru.evtatia.sdk.auth.phone.confirm.impl

import ru.evtatia.sdk.auth.phone.confirm.ConfirmAction
import ru.evtatia.sdk.auth.phone.confirm.ShowFailure
import ru.evtatia.sdk.auth.phone.confirm.TechnicalError

class EmitChangePhoneLambda(
    private val _receiver: PhoneConfirmReducer,
    private val action: ConfirmAction
) {
    suspend operator fun invoke() {
        // Any other ConfirmAction type throws ClassCastException here.
        _receiver.showEffect(ShowFailure((action as TechnicalError).failure))
    }
}
