/*
 * Fills the scaffold's content area, applying its inner padding, and shows the waiting view only
 * for the waiting state.
 */
package ru.evtatia.sdk.auth.socialAccounts.sberId.presentation

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

internal class ScreenBodyContent(
    val state: SberIdScreenState,
    val onRetry: () -> Unit
) {
    @Composable
    operator fun invoke(padding: PaddingValues) = Column(
        modifier = Modifier
            .padding(padding)
            .fillMaxSize()
    ) {
        // For ContentScreenState nothing is drawn, leaving an empty column over the scaffold
        // background.
        if (state is WaitingScreenState) {
            WaitingState(onRetry)
        }
    }
}
