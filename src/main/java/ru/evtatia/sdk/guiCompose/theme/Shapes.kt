/*
 * Cuts a circle out of the oval that fills the shape's bounds, leaving a notch near the top-right
 * corner, and previews the result as a 40dp white box. The notch is recomputed from each size, so
 * it scales with the shorter side.
 */
package ru.evtatia.sdk.guiCompose.theme

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Outline
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.PathOperation
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.LayoutDirection

@Composable
@Preview
private fun CircleBadgeShapeSample() {
    Box(
        modifier = Modifier
            .size(40.dp)
            .background(Color.White, CircleBadgeShape)
    )
}

/**
 * A circle with a round cut-out at its top-right, where a badge sits over it.
 */
object CircleBadgeShape : Shape {
    override fun createOutline(size: Size, layoutDirection: LayoutDirection, density: Density): Outline {
        // The badge is 37.5% of the shorter side. For a 40x40 size: badge 15, cut centre (32.5,
        // 7.5), radius 10.5.
        val badge = size.minDimension * 0.375f
        return Outline.Generic(
            Path.combine(
                operation = PathOperation.Difference,
                path1 = Path().apply { addOval(Rect(Offset.Zero, size)) },
                path2 = Path().apply {
                    // The radius (0.7 × badge) exceeds the half-badge offset, so the cut circle
                    // pokes past the top and right edges.
                    addOval(Rect(center = Offset(size.width - badge / 2f, badge / 2f), radius = badge * 0.7f))
                },
            )
        )
    }
}
