/*
 * Holds the country rows and the country that gets the check mark. A null selection marks no row.
 */
package ru.evtatia.sdk.auth.phone.countries.presentation

import ru.evtatia.sdk.auth.api.model.CountryCallingCode

data class PhoneCountriesContent(
    val countries: List<CountryCallingCode>,
    val selectedCountry: CountryCallingCode?
) {
    override fun toString(): String = "Content(countries=$countries, selectedCountry=$selectedCountry)"
}
