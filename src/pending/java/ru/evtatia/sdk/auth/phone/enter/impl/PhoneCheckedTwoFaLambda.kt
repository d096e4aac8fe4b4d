/*
 * Suspending callable that emits an EnterTwoFaEvent through owner.showEffect, built from a
 * PhoneCheckedAction's process id and the phone from the context.
 */
package ru.evtatia.sdk.auth.phone.enter.impl

import ru.evtatia.sdk.auth.phone.enter.EnterPhoneCommand
import ru.evtatia.sdk.auth.phone.enter.EnterTwoFaEvent
import ru.evtatia.sdk.auth.phone.enter.PhoneAndCountry
import ru.evtatia.sdk.auth.phone.enter.PhoneCheckedAction

internal class PhoneCheckedTwoFaLambda(private val owner: PhoneEnterReducer, private val state: EnterPhoneCommand, private val context: PhoneAndCountry) {
    suspend operator fun invoke() {
        // The state must be a PhoneCheckedAction, otherwise the cast throws ClassCastException.
        owner.showEffect(EnterTwoFaEvent((state as PhoneCheckedAction).processId, context.phone))
    }
}
