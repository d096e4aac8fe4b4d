/*
 * Shows the phone country picker sheet and connects it to a RuntimeViewModel taken from the
 * current ViewModelStore through the given factory. Its states are mapped to PhoneCountriesContent
 * and passed to PhoneCountriesScreen. A row click goes to the view model as a SelectCountryEvent
 * action. The caller's selectNewCountry runs only when the view model answers with a SelectCountry
 * effect, not on the click itself. View model exceptions become an error Notice sent into a
 * remembered channel.
 */
@file:OptIn(ExperimentalMaterial3Api::class)

package ru.evtatia.sdk.auth.phone.countries.presentation

import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.SheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalContext
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewmodel.compose.LocalViewModelStoreOwner
import kotlinx.coroutines.channels.Channel
import ru.evtatia.sdk.auth.AuthStrings
import ru.evtatia.sdk.auth.api.model.CountryCallingCode
import ru.evtatia.sdk.auth.phone.countries.CountriesLoaded
import ru.evtatia.sdk.auth.phone.countries.SelectCountry
import ru.evtatia.sdk.auth.phone.countries.SelectCountryEvent
import ru.evtatia.sdk.guiCompose.views.notice.Notice
import ru.evtatia.sdk.march.RuntimeViewModel
import ru.evtatia.sdk.marchcompose.extensions.observe
import ru.evtatia.sdk.marchcompose.extensions.observeFlowAsUiState

@Composable
internal fun PhoneCountriesBottomSheet(
    viewModelFactory: ViewModelProvider.Factory,
    phoneCountries: List<CountryCallingCode>,
    selectedCountry: CountryCallingCode,
    selectNewCountry: (CountryCallingCode) -> Unit,
    sheetState: SheetState,
    onDismiss: () -> Unit
) {
    val context = LocalContext.current
    // remember keeps one channel across recompositions, so every send goes to the same instance.
    val errorChannel = remember { Channel<Notice>() }
    // Throws when the sheet is composed where no ViewModelStoreOwner is provided, so the view
    // model below always has a store.
    val viewModelStoreOwner = LocalViewModelStoreOwner.current
        ?: throw IllegalStateException("CompositionLocal LocalViewModelStoreOwner not present")
    // The fixed key returns the same instance from this store on every recomposition, separate
    // from other view model entries.
    @Suppress("UNCHECKED_CAST")
    val viewModel = ViewModelProvider(viewModelStoreOwner.viewModelStore, viewModelFactory)
        .get("PhoneCountries", RuntimeViewModel::class.java) as RuntimeViewModel<CountriesLoaded, SelectCountryEvent, SelectCountry>
    // SelectCountry is the only effect handled here, so a confirmed choice reaches the caller only
    // through this stream.
    viewModel.effects.observe { effect ->
        when (effect) {
            is SelectCountry -> selectNewCountry(effect.country)
        }
    }
    viewModel.exceptions.observe {
        // The notice always carries the generic localized auth error text, whatever the exception
        // was.
        errorChannel.send(
            Notice.error(context.getString(AuthStrings.errorText))
        )
    }

    // The initial value comes from the parameters, so the list and check mark show before any
    // state is emitted. Once CountriesLoaded arrives, the rows come from the state, but the marked
    // country is still the selectedCountry parameter. The cast holds because the mapping only ever
    // builds PhoneCountriesContent.
    val contentState =
        viewModel.states.observeFlowAsUiState(
            initial = PhoneCountriesContent(phoneCountries, selectedCountry),
            mapToUiState = { state ->
                when (state) {
                    is CountriesLoaded -> PhoneCountriesContent(
                        state.countries,
                        selectedCountry ?: state.countries.firstOrNull()
                    )
                }
            }).value as PhoneCountriesContent

    // Clicks are routed through handleAction rather than straight to selectNewCountry, so
    // selection waits for the view model's effect.
    PhoneCountriesScreen(
        state = contentState,
        sheetState = sheetState,
        onItemClick = { selected -> viewModel.handleAction(SelectCountryEvent(selected)) },
        onDismiss = onDismiss
    )
}
