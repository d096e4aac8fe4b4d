/*
 * Draws the native ad's privacy icon as a fixed 20 dp square in the drawable's own colors, with
 * the click handler attached through withOptionalClick.
 */
package com.moloco.sdk.internal.publisher.nativead.ui

import androidx.compose.foundation.layout.size
import androidx.compose.material.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import com.moloco.sdk.Icons

@Composable
internal fun Privacy(
    modifier: Modifier = Modifier,
    onClick: () -> Unit,
) {
    val painter: Painter = painterResource(Icons.privacy)
    // A tint of Color.Unspecified leaves the painter's colors as drawn, so the icon is not
    // recolored.
    Icon(
        painter = painter,
        contentDescription = "privacy",
        modifier = modifier
            .size(size = 20.dp)
            .withOptionalClick(
                onClick = onClick
            ),
        tint = Color.Unspecified,
    )
}
