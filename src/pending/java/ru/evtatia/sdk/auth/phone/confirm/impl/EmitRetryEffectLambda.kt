/*
 * Invoking this shows CloseEffect through the reducer; no action or data is needed.
 */
package ru.evtatia.sdk.auth.phone.confirm.impl

import ru.evtatia.sdk.auth.phone.confirm.CloseEffect

class EmitRetryEffectLambda(
    private val _receiver: PhoneConfirmReducer
) {
    suspend operator fun invoke() {
        _receiver.showEffect(CloseEffect)
    }
}
