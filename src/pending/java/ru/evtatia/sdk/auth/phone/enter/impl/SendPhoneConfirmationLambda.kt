/*
 * Submits the phone command together with the selected country's calling code through the
 * reducer's interactor, and returns the interactor's result. The command must be a
 * PhoneEnterInteraction, or the cast throws.
 */
package ru.evtatia.sdk.auth.phone.enter.impl

import ru.evtatia.sdk.auth.phone.enter.CountryCodeSelection
import ru.evtatia.sdk.auth.phone.enter.EnterPhoneCommand
import ru.evtatia.sdk.auth.phone.enter.PhoneEnterInteraction

data class SendPhoneConfirmationLambda(
    private val effects: PhoneEnterReducer,
    private val command: EnterPhoneCommand,
    private val country: CountryCodeSelection
) : suspend () -> Any {
    override suspend fun invoke(): Any {
        return effects.interactor.submitPhone(
            command as PhoneEnterInteraction,
            country.callingCode
        )
    }
}
