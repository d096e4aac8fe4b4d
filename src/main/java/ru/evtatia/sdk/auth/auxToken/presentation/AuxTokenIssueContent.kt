/*
 * Lays out the aux token issue screen body as a padded column filling its parent, and picks one of
 * three views from the type of the view state.
 */
package ru.evtatia.sdk.auth.auxToken.presentation

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

@Composable
internal fun AuxTokenIssueContent(
    state: AuxTokenIssueViewState,
    padding: PaddingValues,
    onPrimaryClick: () -> Unit,
    onSecondaryClick: () -> Unit,
    onBackClick: () -> Unit
) {
    Column(modifier = Modifier
        .padding(padding)
        .fillMaxSize()) {
        // Content gets both click callbacks, the empty state shows progress, and only the error
        // view receives onBackClick.
        when (state) {
            is Content -> ContentState(state = state, onPrimaryClick, onSecondaryClick)
            is AuxTokenIssueEmptyState -> ProgressState()
            is Error -> ErrorState(state, onBackClick)
        }
    }

}
