/*
 * Suspending callable that emits an EnterRegisteredEvent through owner.showEffect, pairing the
 * process id of a successful command with the phone from the context.
 */
package ru.evtatia.sdk.auth.phone.enter.impl

import ru.evtatia.sdk.auth.phone.enter.EnterPhoneCommand
import ru.evtatia.sdk.auth.phone.enter.EnterPhoneSuccess
import ru.evtatia.sdk.auth.phone.enter.EnterRegisteredEvent
import ru.evtatia.sdk.auth.phone.enter.PhoneAndCountry

internal class CreateSecondaryStateLambda(private val owner: PhoneEnterReducer, private val state: EnterPhoneCommand, private val context: PhoneAndCountry) {
    suspend operator fun invoke() {
        // The state must be an EnterPhoneSuccess, otherwise the cast throws ClassCastException
        // before any effect is shown.
        owner.showEffect(EnterRegisteredEvent((state as EnterPhoneSuccess).processId, context.phone))
    }
}
