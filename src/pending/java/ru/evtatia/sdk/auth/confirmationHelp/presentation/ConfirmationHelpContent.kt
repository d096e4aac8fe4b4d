/*
 * Lays out the confirmation help body as a padded column filling its parent, and renders the
 * content view only when the state is Content.
 */
package ru.evtatia.sdk.auth.confirmationHelp.presentation

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

@Composable
internal fun ConfirmationHelpContent(
    paddingValues: PaddingValues,
    state: HelpState,
    onBackClick: () -> Unit,
) {
    Column(
        modifier = Modifier
            .fillMaxSize()
            .padding(paddingValues),
        verticalArrangement = Arrangement.c()
    ) {

        // Any other state leaves the column empty, with no progress or error view.
        if (state is Content) {
            ContentState(
                content = state,
                onHelpClick = onBackClick
            )
        }

    }
}
