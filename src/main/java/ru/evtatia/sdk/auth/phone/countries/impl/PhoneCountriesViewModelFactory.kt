/*
 * Wires the country sheet into RuntimeViewModel. The start shows a CountriesLoaded built from the
 * constructor's list, and every tapped country emits SelectCountry without changing that state.
 */
package ru.evtatia.sdk.auth.phone.countries.impl

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import ru.evtatia.sdk.auth.api.model.CountryCallingCode
import ru.evtatia.sdk.auth.phone.countries.CountriesLoaded
import ru.evtatia.sdk.auth.phone.countries.SelectCountry
import ru.evtatia.sdk.auth.phone.countries.SelectCountryEvent
import ru.evtatia.sdk.march.Out
import ru.evtatia.sdk.march.RuntimeViewModel
import ru.evtatia.sdk.march.input
import ru.evtatia.sdk.march.output

/**
 * Builds the view model of the country list: it shows [countries] and answers a tapped country with
 * [SelectCountry].
 */
internal class PhoneCountriesViewModelFactory(
    private val countries: List<CountryCallingCode>,
) : ViewModelProvider.Factory {

    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T =
        RuntimeViewModel<CountriesLoaded, SelectCountryEvent, SelectCountry>(
            "PhoneCountries",
            { Out(CountriesLoaded(countries)) { input { showState(this.state) } } },
            {
                { state, action ->
                    Out(state) {
                        // The tapped country is passed on unchanged, and the list state is kept as
                        // it was.
                        output { showEffect(SelectCountry(action.country)) }
                        // Waits for the next tap without redrawing, so a second tap emits another
                        // SelectCountry.
                        input(source)
                    }
                }
            }
        ) as T
}
