package app.ui.listitem

import androidx.compose.ui.graphics.painter.Painter
import ru.evtatia.sdk.guiCompose.views.icons.IconShapeType

/**
 * List item icon types
 */
sealed class ListItemIcon {

    /**
     * Declared on the base so any icon's badge can be read without matching the subtype. Every
     * variant accepts null here.
     */
    abstract val badgePainter: Painter?

    /**
     * Image icon
     *
     * @property painter [Painter] of the image
     * @property iconShapeType icon shape type
     * @property badgePainter optional badge [Painter]
     * */
    data class ImageIcon(
        val painter: Painter,
        val iconShapeType: IconShapeType,
        override val badgePainter: Painter?
    ) : ListItemIcon()

    /**
     * Plain-text icon
     *
     * @property text [String] for text
     * @property badgePainter optional badge [Painter]
     * */
    data class ValueIcon(
        val text: String,
        override val badgePainter: Painter?
    ) : ListItemIcon()

    /**
     * Vector icon
     *
     * @property painter [Painter] of the vector
     * @property iconShapeType icon shape type
     * @property badgePainter optional badge [Painter]
     * */
    data class VectorPrimaryIcon(
        val painter: Painter,
        val iconShapeType: IconShapeType,
        override val badgePainter: Painter?
    ) : ListItemIcon()
}
