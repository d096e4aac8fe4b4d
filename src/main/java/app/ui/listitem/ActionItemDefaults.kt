package app.ui.listitem

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.painter.Painter
import ru.evtatia.sdk.guiCompose.views.tags.TagButtonType

/** The right-hand element of a [ListItem]: the action arrow, a tag the user can tap, or an icon. */
sealed class ActionItemDefaults {
    data object Default : ActionItemDefaults()

    data class ClickableElement(
        val text: String,
        val isEnabled: Boolean = true,
        val tagType: TagButtonType = TagButtonType.NORMAL,
    ) : ActionItemDefaults()

    data class PainterParams(
        val painter: Painter,
        val tintColor: Color? = null,
        val badgePainter: Painter? = null,
    ) : ActionItemDefaults()
}
