/*
 * Checks the outline of TooltipArrowShape for a 16 by 8 box at density 1. Both directions must
 * fill the whole box. The narrow apex must sit at opposite edges, which is probed by intersecting
 * the path with small rectangles.
 */
package ru.evtatia.sdk.guiCompose.views.tooltip

import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Outline
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.PathOperation
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.LayoutDirection
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class TooltipArrowShapeTest {
    /**
     * Casts the outline to Outline.Generic; any other kind of outline fails here with a
     * ClassCastException.
     */
    private fun outline(direction: TooltipDirection) =
        TooltipArrowShape(direction).createOutline(Size(16f, 8f), LayoutDirection.Ltr, Density(1f)) as Outline.Generic

    @Test
    fun arrowFillsItsBoxAndPointsByDirection() {
        val up = outline(TooltipDirection.Bottom)
        val down = outline(TooltipDirection.Top)
        assertEquals(Rect(0f, 0f, 16f, 8f), up.path.getBounds())
        assertEquals(Rect(0f, 0f, 16f, 8f), down.path.getBounds())
        // the apex is the narrow end: near the top for Bottom, near the bottom for Top
        assertFalse(intersects(up.path, Rect(0f, 0f, 2f, 1f)))
        assertTrue(intersects(up.path, Rect(7f, 0.5f, 9f, 1f)))
        // For Top the wide edge is at the top, so the top-left corner is filled and the
        // bottom-left corner is empty.
        assertTrue(intersects(down.path, Rect(0f, 0f, 2f, 1f)))
        assertFalse(intersects(down.path, Rect(0f, 7f, 2f, 8f)))
    }

    private fun intersects(path: Path, rect: Rect): Boolean {
        val box = Path().apply { addRect(rect) }
        // Intersects the path with the rectangle's path; any area left over means they overlap.
        return !Path.combine(PathOperation.Intersect, path, box).isEmpty
    }
}
