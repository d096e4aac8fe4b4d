/*
 * Chooses the action that follows an EnterPhoneState. An error or a missing process id gives
 * CountryChangedAction with the process type; otherwise EnterPhoneWithProcess gets the id and
 * type.
 */
package ru.evtatia.sdk.auth.phone.enter.impl

import ru.evtatia.sdk.auth.phone.enter.CountryChangedAction
import ru.evtatia.sdk.auth.phone.enter.EnterPhoneState
import ru.evtatia.sdk.auth.phone.enter.EnterPhoneWithProcess

data class EnterPhoneResultLambda(
    private val state: EnterPhoneState
) : suspend () -> Any {
    override suspend fun invoke(): Any {
        return if (state.error != null || state.processId == null) {
            CountryChangedAction(state.processType)
        } else {
            EnterPhoneWithProcess(
                state.processId ?: "",
                state.processType
            )
        }
    }
}
