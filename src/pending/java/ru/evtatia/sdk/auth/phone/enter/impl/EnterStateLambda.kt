/*
 * Suspending callable that emits the EnterErrorEvent object through owner.showEffect and carries
 * no data of its own.
 */
package ru.evtatia.sdk.auth.phone.enter.impl

import ru.evtatia.sdk.auth.phone.enter.EnterErrorEvent

internal class EnterStateLambda(private val owner: PhoneEnterReducer) {
    suspend operator fun invoke() {
        owner.showEffect(EnterErrorEvent)
    }
}
