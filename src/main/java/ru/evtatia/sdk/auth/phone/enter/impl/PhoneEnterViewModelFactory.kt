package ru.evtatia.sdk.auth.phone.enter.impl

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import ru.evtatia.sdk.auth.api.model.CountryCallingCode
import ru.evtatia.sdk.auth.phone.enter.PhoneEnter
import ru.evtatia.sdk.march.Out
import ru.evtatia.sdk.march.RuntimeViewModel
import ru.evtatia.sdk.march.input

/**
 * Builds the view model of the phone entry screen; the form starts on the first of [countries]
 * (an empty code when there are none).
 */
internal class PhoneEnterViewModelFactory(
    private val interactor: PhoneEnterInteractor,
    private val countries: List<CountryCallingCode>,
) : ViewModelProvider.Factory {

    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T =
        RuntimeViewModel<PhoneEnter.State, PhoneEnter.Action, PhoneEnter.Effect>(
            "PhoneEnter",
            {
                Out(PhoneEnter.State.Content(countries.firstOrNull() ?: CountryCallingCode("", "", ""))) {
                    input { showState(this.state) }
                }
            },
            { PhoneEnterReducer(showState, showEffect, source, interactor) }
        ) as T
}
