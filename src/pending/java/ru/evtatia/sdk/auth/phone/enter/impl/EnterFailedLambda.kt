/*
 * Suspending callable that reports a failed phone entry by passing its error to owner.showEffect
 * inside an EnterFailedEvent.
 */
package ru.evtatia.sdk.auth.phone.enter.impl

import ru.evtatia.sdk.auth.phone.enter.EnterFailedEvent
import ru.evtatia.sdk.auth.phone.enter.EnterPhoneCommand
import ru.evtatia.sdk.auth.phone.enter.EnterPhoneFailure

internal class EnterFailedLambda(private val owner: PhoneEnterReducer, private val state: EnterPhoneCommand) {
    suspend operator fun invoke() {
        // The cast throws ClassCastException unless the state is an EnterPhoneFailure.
        owner.showEffect(EnterFailedEvent((state as EnterPhoneFailure).error))
    }
}
