/*
 * Invoking this shows ConfirmFinishEffect through the reducer; it needs no action and no data.
 */
package ru.evtatia.sdk.auth.phone.confirm.impl

import ru.evtatia.sdk.auth.phone.confirm.ConfirmFinishEffect

class EmitFinishEffectLambda(
    private val _receiver: PhoneConfirmReducer
) {
    suspend operator fun invoke() {
        _receiver.showEffect(ConfirmFinishEffect)
    }
}
