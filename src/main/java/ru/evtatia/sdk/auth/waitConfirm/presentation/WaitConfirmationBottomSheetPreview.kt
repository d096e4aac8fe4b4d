/*
 * Renders a design-time preview of the waiting-confirmation sheet in the light theme. A centred
 * button sets a remembered flag, and while that flag is true the sheet is composed on top of the
 * scaffold with a one-minute estimate. The sheet state and coroutine scope are remembered once and
 * handed to the sheet and its dismiss call.
 */
package ru.evtatia.sdk.auth.waitConfirm.presentation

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

import org.threeten.bp.OffsetDateTime

import ru.evtatia.sdk.guiCompose.theme.YooTheme
import ru.evtatia.sdk.guiCompose.theme.bottomSheets.dismiss
import views.buttons.PrimaryButtonView

@OptIn(ExperimentalMaterial3Api::class)
@Preview
@Composable
private fun WaitConfirmationBottomSheetPreview() {
    // Starts false, so the preview first shows only the button.
    val showSheet = remember { mutableStateOf(false) }
    val sheetState = rememberModalBottomSheetState()
    val scope = rememberCoroutineScope()

    YooTheme(darkTheme = false) {
        Scaffold { paddingValues ->
            Box(
                modifier = Modifier
                    .padding(paddingValues)
                    .fillMaxSize()
                    .background(YooTheme.colors.theme.tintBg),
                contentAlignment = Alignment.Center
            ) {

                PrimaryButtonView(
                    text = "Показать шторку",
                    onClick = {
                        showSheet.value = true
                    }
                )
            }
        }

        if (showSheet.value) {
            // Not remembered, so the estimate is recomputed from the current clock on each
            // recomposition of this block.
            val estimation = OffsetDateTime.now().plusMinutes(1)
            // The dismiss callback passes the scope and a lambda that resets the flag, which drops
            // the sheet from composition.
            WaitConfirmationScreen(
                state = Content(estimation),
                sheetState = sheetState,
                onDismiss = { sheetState.dismiss(scope) { showSheet.value = false } }
            )
        }
    }
}
