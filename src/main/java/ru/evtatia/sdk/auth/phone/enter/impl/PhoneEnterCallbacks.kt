package ru.evtatia.sdk.auth.phone.enter.impl

import ru.evtatia.sdk.auth.api.model.CountryCallingCode
import ru.evtatia.sdk.auth.phone.enter.PhoneEnterInteraction
import ru.evtatia.sdk.auth.phone.enter.PhoneEnterResponse

/**
 * The server steps of the phone entry screen: [submitPhone] sends the typed phone with the chosen
 * country's code; [validatePhone] checks a phone outside a process.
 */
interface PhoneEnterCallbacks {
    suspend fun submitPhone(interaction: PhoneEnterInteraction, code: CountryCallingCode): PhoneEnterResponse

    suspend fun validatePhone(phone: String): PhoneEnterResponse
}
