/*
 * Builds the countries screen content from domain state and picks which country shows as selected.
 */
package ru.evtatia.sdk.auth.phone.countries.presentation

import ru.evtatia.sdk.auth.api.model.CountryCallingCode
import ru.evtatia.sdk.auth.phone.countries.PhoneCountries

internal fun PhoneCountries.State.mapToUiState(selectedCountry: CountryCallingCode?): PhoneCountriesUiState.Content {
    return when(this) {
        is PhoneCountries.State.Content -> {
            // A null selection falls back to the list's first entry, and first() throws if the
            // list is empty.
            PhoneCountriesUiState.Content(
                countries = list,
                selectedCountry = selectedCountry ?: list.first()
            )
        }
    }
}
