/*
 * Shows a design-time preview of the phone countries sheet: a themed scaffold with a
 * bottom-aligned button whose tap sets a flag that adds PhoneCountriesScreen to composition.
 * Visibility and the selected country live in remembered state, so item clicks change the
 * selection and dismissal goes through ymClose with the same sheet state and coroutine scope.
 */
package ru.evtatia.sdk.auth.phone.countries.presentation

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Scaffold
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.tooling.preview.Preview
import ru.evtatia.sdk.auth.acceptTerms.presentation.bgColor
import ru.evtatia.sdk.auth.api.model.CountryCallingCode
import ru.evtatia.sdk.guiCompose.theme.YmTheme
import ru.evtatia.sdk.guiCompose.theme.bottomSheets.ymClose
import ru.evtatia.sdk.guiCompose.views.buttons.PrimaryButton

/**
 * Opt-in is required because rememberModalBottomSheetState is experimental Material 3 API.
 */
@ExperimentalMaterial3Api
@Preview
@Composable
private fun PhoneCountriesBottomSheetPreview() {
    // Starts false, so the sheet stays out of composition until the button is tapped.
    val showSheet = remember { mutableStateOf(false) }
    val sheetState = rememberModalBottomSheetState()
    val scope = rememberCoroutineScope()
    val countries = listOf(
        CountryCallingCode("+7", "+7", "\u0420\u043e\u0441\u0441\u0438\u044f"),
        CountryCallingCode("+375", "+375", "\u0411\u0435\u043b\u0430\u0440\u0443\u0441\u044c")
    )
    // Starts at the "+7" entry and, being remembered, keeps the last clicked item across
    // recompositions.
    val selectedState = remember { mutableStateOf(countries.first()) }

    YmTheme(isPreview = true) {
        Scaffold { padding ->
            Box(
                modifier = Modifier
                    .padding(padding)
                    .fillMaxSize()
                    .background(color = YmTheme.bgColor),
                contentAlignment = Alignment.BottomCenter
            ) {
                PrimaryButton(
                    text = "\u041f\u043e\u043a\u0430\u0437\u0430\u0442\u044c \u0448\u0442\u043e\u0440\u0443",
                    onClick = { showSheet.value = true }
                )
            }
        }

        // When false, PhoneCountriesScreen is not composed at all rather than merely hidden.
        if (showSheet.value) {
            // The Content state is rebuilt from selectedState on each recomposition, so a click is
            // shown as the new selectedCountry immediately.
            PhoneCountriesScreen(
                state = PhoneCountriesUiState.Content(
                    countries = countries,
                    selectedCountry = selectedState.value
                ),
                sheetState = sheetState,
                onItemClick = { selectedState.value = it },
                onDismiss = {
                    // Hides the sheet and drops it from composition once hidden
                    ymClose(sheetState, scope) { showSheet.value = false }
                }
            )
        }
    }
}
