/*
 * Maps SelectAccount.State to the UI Content state; because the when has no else, adding a new
 * state breaks compilation here until it is mapped.
 */
package ru.evtatia.sdk.auth.select.presentation

import ru.evtatia.sdk.auth.select.SelectAccount

internal fun SelectAccount.State.mapToUiState(): SelectAccountUiState.Content {
    return when (this) {
        SelectAccount.State.Content -> SelectAccountUiState.Content
    }
}
