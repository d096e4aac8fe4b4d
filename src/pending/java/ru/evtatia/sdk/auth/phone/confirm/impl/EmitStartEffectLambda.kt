/*
 * Invoking this shows ConfirmStartEffect through the reducer; it needs no action and no data.
 */
package ru.evtatia.sdk.auth.phone.confirm.impl

import ru.evtatia.sdk.auth.phone.confirm.ConfirmStartEffect

class EmitStartEffectLambda(
    private val _receiver: PhoneConfirmReducer
) {
    suspend operator fun invoke() {
        _receiver.showEffect(ConfirmStartEffect)
    }
}
