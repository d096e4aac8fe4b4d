/*
 * Builds the body slot for the confirmation screen as a full-size box, padded by the slot's
 * padding and aligned to the top center, which shows the screen content only once the state is
 * Content.
 */
package ru.evtatia.sdk.auth.phone.confirm.presentation

import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier

import ru.evtatia.sdk.auth.api.ProcessType

internal fun PhoneConfirmContent(
    state: PhoneConfirmState,
    scrollState: ScrollState,
    processType: ProcessType,
    onCodeEntered: (String) -> Unit,
    onChangeNumber: () -> Unit,
    onResend: () -> Unit
): @Composable (PaddingValues) -> Unit = { paddingValues ->
    Box(
        modifier = Modifier
            .fillMaxSize()
            .padding(paddingValues),
        contentAlignment = Alignment.TopCenter
    ) {
        // Loading leaves the box empty, while Content hands the scroll state, process type and the
        // three callbacks to PhoneConfirmScreenContent in that order.
        when (state) {
            is PhoneConfirmLoading -> Unit
            is PhoneConfirmState.Content -> PhoneConfirmScreenContent(
                scrollState,
                state,
                processType,
                onCodeEntered,
                onChangeNumber,
                onResend
            )
        }
    }
}
