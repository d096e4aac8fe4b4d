/*
 * A Compose Shape that fills the given size with a triangular tooltip arrow. The TooltipDirection
 * passed to the constructor picks which way the triangle points.
 */
package ru.evtatia.sdk.guiCompose.views.tooltip

import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Outline
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.LayoutDirection

class TooltipArrowShape(
    private val direction: TooltipDirection,
) : Shape {

    override fun createOutline(
        size: Size,
        layoutDirection: LayoutDirection,
        density: Density
    ): Outline {
        val path = Path().apply {
            when (direction) {
                // The apex sits at top center and the base runs along the bottom edge; for a 12×6
                // size the points are (0,6), (6,0) and (12,6).
                TooltipDirection.Bottom -> {
                    moveTo(x = 0f, y = size.height)
                    lineTo(x = size.width / 2f, y = 0f)
                    lineTo(x = size.width, y = size.height)
                    lineTo(x = 0f, y = size.height)
                }
                // With no moveTo, the path starts at the origin; for 12×6 it traces (0,0), (6,6)
                // and (12,0), so the apex sits at bottom center.
                TooltipDirection.Top -> {
                    lineTo(x = size.width / 2f, y = size.height)
                    lineTo(x = size.width, y = 0f)
                    lineTo(x = 0f, y = 0f)
                }
                else -> Unit
            }

        }
        return Outline.Generic(path)
    }
}
