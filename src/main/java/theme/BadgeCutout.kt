/*
 * Defines a shape that is the full bounding rectangle with a circle removed near its bottom end
 * corner. The circle moves to the other side for right-to-left layouts.
 */
package theme

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Outline
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.PathOperation
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.LayoutDirection

/** An icon's outline with a round cut-out at its bottom end, where a badge sits over it. */
object BadgeCutout : Shape {
    override fun createOutline(size: Size, layoutDirection: LayoutDirection, density: Density): Outline {
        // The badge is half the shorter side. For a 40×48 box that is 20, so the circle's centre
        // sits 10 in from the bottom edge and from the end edge.
        val badge = size.minDimension * 0.5f
        return Outline.Generic(
            Path.combine(
                operation = PathOperation.Difference,
                path1 = Path().apply { addRect(Rect(Offset.Zero, size)) },
                path2 = Path().apply {
                    // In RTL layouts the end is the left edge, so the centre is placed badge/2
                    // from the left instead of from the right.
                    val x = if (layoutDirection == LayoutDirection.Rtl) badge / 2f else size.width - badge / 2f
                    // The radius is 0.6 of the badge, 12 in that example, so the hole is wider
                    // than a circle of the badge's size would be.
                    addOval(Rect(center = Offset(x, size.height - badge / 2f), radius = badge * 0.6f))
                },
            )
        )
    }
}
