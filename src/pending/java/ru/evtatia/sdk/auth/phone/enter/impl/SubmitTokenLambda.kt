package ru.evtatia.sdk.auth.phone.enter.impl

import ru.evtatia.sdk.auth.phone.enter.ChangePhoneAction
import ru.evtatia.sdk.auth.phone.enter.EnterPhoneCommand

/**
 * Passes the phone of a [ChangePhoneAction] command to the interactor.
 *
 * @property effects holds the interactor
 * @property command command carrying the phone
 */
data class SubmitTokenLambda(
    private val effects: PhoneEnterReducer,
    private val command: EnterPhoneCommand
) : suspend () -> Any {
    override suspend fun invoke(): Any {
        // A command other than ChangePhoneAction throws ClassCastException before validatePhone is
        // called.
        return effects.interactor.validatePhone(phone = (command as ChangePhoneAction).phone)
    }
}
