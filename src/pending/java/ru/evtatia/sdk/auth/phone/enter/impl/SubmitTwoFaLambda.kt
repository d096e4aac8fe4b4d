/*
 * Suspending callable that emits an EnterTwoFaEvent through owner.showEffect, built from a
 * SubmitAction's process id and the phone from the context.
 */
package ru.evtatia.sdk.auth.phone.enter.impl

import ru.evtatia.sdk.auth.phone.enter.EnterPhoneCommand
import ru.evtatia.sdk.auth.phone.enter.EnterTwoFaEvent
import ru.evtatia.sdk.auth.phone.enter.PhoneAndCountry
import ru.evtatia.sdk.auth.phone.enter.SubmitAction

internal class SubmitTwoFaLambda(private val owner: PhoneEnterReducer, private val state: EnterPhoneCommand, private val context: PhoneAndCountry) {
    suspend operator fun invoke() {
        // The state must be a SubmitAction, otherwise the cast throws ClassCastException.
        owner.showEffect(EnterTwoFaEvent((state as SubmitAction).processId, context.phone))
    }
}
