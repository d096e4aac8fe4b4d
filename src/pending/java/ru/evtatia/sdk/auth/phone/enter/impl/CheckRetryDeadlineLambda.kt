/*
 * A suspend function object that decides what follows a PhoneSubmission. It compares the
 * submission's retry deadline with the server time of the reducer's interactor. Being a data
 * class, two instances built from equal reducer and command compare equal.
 */
package ru.evtatia.sdk.auth.phone.enter.impl

import ru.evtatia.sdk.auth.phone.enter.CloseAction
import ru.evtatia.sdk.auth.phone.enter.EnterPhoneCommand
import ru.evtatia.sdk.auth.phone.enter.PhoneEnterInteraction
import ru.evtatia.sdk.auth.phone.enter.PhoneSubmission

data class CheckRetryDeadlineLambda(
    private val effects: PhoneEnterReducer, private val command: EnterPhoneCommand
) : suspend () -> Any {
    override suspend fun invoke(): Any {
        val interactor = effects.interactor
        // Requires the command to be a PhoneSubmission and the interactor to be an
        // EnterPhoneRetryInteractor; otherwise these casts throw.
        val submission = command as PhoneSubmission
        val retryInteractor = interactor as EnterPhoneRetryInteractor
        // A passed retry deadline closes the screen instead of going on
        return if (submission.retryDeadline?.isBefore(retryInteractor.serverTimeRepository.serverTime()) == true) {
            CloseAction
        } else {
            // Also reached when retryDeadline is null, since the safe call gives null and null ==
            // true is false.
            PhoneEnterInteraction(
                submission.processId,
                submission.phone,
                submission.processType
            )
        }
    }
}
