package ru.evtatia.sdk.auth.phone.countries

import ru.evtatia.sdk.auth.api.model.CountryCallingCode

// Contract of the country list sheet of the phone entry screen.

/** The list shows [countries]. */
internal data class CountriesLoaded(val countries: List<CountryCallingCode>)

/** A country of the list was tapped. */
internal data class SelectCountryEvent(val country: CountryCallingCode)

/** The sheet's answer: [country] was chosen. */
internal data class SelectCountry(val country: CountryCallingCode)
