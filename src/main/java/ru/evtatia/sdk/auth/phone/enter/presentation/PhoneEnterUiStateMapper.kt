/*
 * Flattens the domain phone-entry state into the two screen states, so every domain state except
 * PreLoad becomes Content.
 */
package ru.evtatia.sdk.auth.phone.enter.presentation

import ru.evtatia.sdk.auth.phone.enter.PhoneEnter

internal fun PhoneEnter.State.mapToUiState(): PhoneEnterUiState {
    return when (this) {
        is PhoneEnter.State.Content -> PhoneEnterUiState.Content(
            predefinedPhone = phone,
            selectedCountry = selectedCountry,
            isProgress = false,
        )

        is PhoneEnter.State.Loading -> PhoneEnterUiState.Content(
            selectedCountry = this.selectedCountry,
            isProgress = true,
        )

        is PhoneEnter.State.Dialog -> PhoneEnterUiState.Content(
            selectedCountry = content.selectedCountry,
            isProgress = false,
        )

        PhoneEnter.State.PreLoad -> PhoneEnterUiState.PreLoad
    }
}
