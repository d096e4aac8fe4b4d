/*
 * Builds the initial EnterPhoneState for the phone screen and dispatches it to the store once;
 * prefill must run inside a coroutine.
 */
package ru.evtatia.sdk.auth.phone.enter.presentation

import crypto.ByteHolder
import ru.evtatia.sdk.auth.ResultData
import ru.evtatia.sdk.auth.api.model.CountryCallingCode
import ru.evtatia.sdk.auth.phone.enter.EnterPhoneState
import ru.evtatia.sdk.auth.router.AuthRoute
import ru.evtatia.sdk.march.LoginEnterViewModel

class PrefillCountryCode(
    private val route: AuthRoute.PhoneEnter,
    private val store: LoginEnterViewModel,
    private val resultData: ResultData,
    private val phone: String,
    private val phoneFlow: ByteHolder,

    ) {
    suspend fun prefill() {
        // The country is chosen in this order: the route's prefilled code, then the one whose
        // countryCode equals phone, then the first listed. With no codes at all, a code with empty
        // fields is used.
        val countryCallingCode = if (route.countryCallingCodes.isNotEmpty())
            route.prefilledCountryCallingCode ?: route.countryCallingCodes.find { it.countryCode == phone }
            ?: route.countryCallingCodes.first()
        else
            CountryCallingCode(
                countryCode = "",
                displayName = "",
                callingCode = "",
            )
        // The holder's value is cast to String?, so null passes through but any other type throws
        // ClassCastException.
        val prefilledPhone = phoneFlow.value as String?
        val state = EnterPhoneState(
            selectedCountry = countryCallingCode,
            processType = route.processType,
            predefinedPhone = prefilledPhone,
            oldPhone = resultData.phone,
        )
        store.dispatch(state)
    }
}
