/*
 * Maps each domain state to its same-named UI state, and the else-free when stops compiling if a
 * case is added.
 */
package ru.evtatia.sdk.auth.socialAccounts.sberId.presentation

import ru.evtatia.sdk.auth.socialAccounts.sberId.SberId

internal fun SberId.State.mapToUiState(): SberIdUiState {
    return when (this) {
        SberId.State.Empty -> SberIdUiState.Empty
        SberId.State.Waiting -> SberIdUiState.Waiting
    }
}
