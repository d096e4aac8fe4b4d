/*
 * Lays out the screen body as a full-size column, centred both ways inside the given padding, and
 * fills it according to the state.
 */
package ru.evtatia.sdk.auth.password.finish.presentation

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier

@Composable
internal fun PasswordFinishScreenContent(
    state: PasswordFinishViewState,
    onBack: () -> Unit,
    padding: PaddingValues,
) {
    Column(
        modifier = Modifier
            .fillMaxSize()
            .padding(padding),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // Only the form state draws content and passes the back callback on to it. The loading
        // state leaves the column empty.
        when (state) {
            is PasswordFinishFormState -> {
                ContentState(onBack)
            }
            is PasswordFinishLoadingState -> Unit
        }
    }
}
