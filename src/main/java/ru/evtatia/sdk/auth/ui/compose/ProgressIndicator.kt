/*
 * Draws a circular spinner centred in all the available space while visible is true, and draws
 * nothing otherwise.
 */
package ru.evtatia.sdk.auth.ui.compose

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import ru.evtatia.sdk.guiCompose.theme.YooTheme

@Composable
fun ProgressIndicator(visible: Boolean) {
    // Show progress indicator
    if (visible) {
        // fillMaxSize with Center alignment puts the spinner in the middle of the whole parent,
        // tinted with the theme's tint colour.
        Box(
            modifier = Modifier.fillMaxSize(),
            contentAlignment = Alignment.Center
        ) {
            CircularProgressIndicator(
                modifier = Modifier,
                color = YooTheme.colors.theme.tint
            )
        }
    }
}
