/*
 * Invoking passes a Forgot action to interactor.changePhone and returns that result; other action
 * types throw ClassCastException.
 */
package ru.evtatia.sdk.auth.phone.confirm.impl

import ru.evtatia.sdk.auth.phone.confirm.ConfirmAction
import ru.evtatia.sdk.auth.phone.confirm.Forgot

class ForwardEventLambdaB(
    private val _receiver: PhoneConfirmReducer,
    private val action: ConfirmAction
) {
    suspend operator fun invoke() =
            _receiver.interactor.changePhone(action as Forgot)
}
