/*
 * Defines a shape that clips content to its bounds minus a rectangle cut from the top right
 * corner. The cut is sized as a share of the current width and height, so the notch scales with
 * the component.
 */
package theme

import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Outline
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.PathOperation
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.LayoutDirection

/**
 * Прямоугольник, из которого вырезан правый верхний угол.
 */
internal object NotchedShape : Shape {
    override fun createOutline(
        size: Size,
        layoutDirection: LayoutDirection,
        density: Density
    ): Outline {
        // Outline.Generic is needed because the result is neither a plain nor a rounded rectangle.
        return Outline.Generic(
            path = Path.combine(
                operation = PathOperation.Difference,
                path1 = Path().apply {
                    addRect(
                        rect = Rect(
                            left = 0f,
                            top = 0f,
                            right = size.width,
                            bottom = size.height,
                        )
                    )
                },
                path2 = Path().apply {
                    // The cut covers the right 40 percent of the width and the top 40 percent of
                    // the height. For a size of 100 by 50 it runs from x 60 to 100 and from y 0 to
                    // 20, and Difference removes it from the full rectangle.
                    addRect(
                        rect = Rect(
                            left = size.width * 0.6f,
                            top = 0f,
                            right = size.width,
                            bottom = size.height * 0.4f,
                        )
                    )
                },
            )
        )
    }
}
