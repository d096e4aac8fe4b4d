/*
 * Invoking passes a CodeValid action to interactor.confirmPhone and returns that result; other
 * action types throw ClassCastException.
 */
package ru.evtatia.sdk.auth.phone.confirm.impl

import ru.evtatia.sdk.auth.phone.confirm.CodeValid
import ru.evtatia.sdk.auth.phone.confirm.ConfirmAction

class ForwardEventLambdaA(
    private val _receiver: PhoneConfirmReducer,
    private val action: ConfirmAction
) {
    suspend operator fun invoke() =
            _receiver.interactor.confirmPhone(action as CodeValid)
}
