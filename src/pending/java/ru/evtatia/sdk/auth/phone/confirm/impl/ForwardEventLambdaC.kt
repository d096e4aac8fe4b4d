/*
 * Invoking passes a Retry action to interactor.recoverPassword and returns that result; other
 * action types throw ClassCastException.
 */
package ru.evtatia.sdk.auth.phone.confirm.impl

import ru.evtatia.sdk.auth.phone.confirm.ConfirmAction
import ru.evtatia.sdk.auth.phone.confirm.Retry

class ForwardEventLambdaC(
    private val _receiver: PhoneConfirmReducer,
    private val action: ConfirmAction
) {
    suspend operator fun invoke() =
            _receiver.interactor.recoverPassword(action as Retry)
}
