package ru.evtatia.sdk.guiCompose.theme

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp

@Composable
@Preview
private fun CircleBadgeShapeSample() {
    // Fills a 40dp square with white inside the CircleBadgeShape outline, so the shape itself
    // shows in the preview.
    Box(
        modifier = Modifier
            .size(40.dp)
            .background(Color.White, CircleBadgeShape)
    )
}
