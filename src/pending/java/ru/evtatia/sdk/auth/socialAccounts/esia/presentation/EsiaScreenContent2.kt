/*
 * Lays out the ESIA screen body inside the scaffold's padding. It shows the retry status screen
 * only while the state is Failed; any other state renders an empty full-size column.
 */
package ru.evtatia.sdk.auth.socialAccounts.esia.presentation

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

@Composable
internal fun EsiaScreenContent(padding: PaddingValues, state: EsiaState, onRetry: () -> Unit) {
    Column(modifier = Modifier
        .padding(padding)
        .fillMaxSize()
    ) {
        if (state is EsiaState.Failed) {
            WaitingState(onRetry)
        }
    }
}
