/*
 * Screen state for the phone form: the chosen country, an optional prefilled number and whether
 * progress shows.
 */
package ru.evtatia.sdk.auth.phone.enter.presentation

import ru.evtatia.sdk.auth.api.model.CountryCallingCode

internal data class Content(
    //data
    val selectedCountry: CountryCallingCode,
    val predefinedPhone: String?,
    //ui
    val isProgress: Boolean,

    ) : EnterScreenState
