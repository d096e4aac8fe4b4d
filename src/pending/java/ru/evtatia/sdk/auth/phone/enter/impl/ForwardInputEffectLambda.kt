/*
 * Shows a PhoneEntered effect built from the selected country's calling code through the reducer,
 * and returns Unit as its result.
 */
package ru.evtatia.sdk.auth.phone.enter.impl

import ru.evtatia.sdk.auth.phone.enter.CountryCodeSelection
import ru.evtatia.sdk.auth.phone.enter.PhoneEntered

data class ForwardInputEffectLambda(
    private val effects: PhoneEnterReducer,
    private val input: CountryCodeSelection
) : suspend () -> Any {
    override suspend fun invoke(): Any {
        effects.showEffect(PhoneEntered(input.callingCode))
        return Unit
    }
}
