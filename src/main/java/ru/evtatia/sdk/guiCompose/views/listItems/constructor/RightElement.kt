package ru.evtatia.sdk.guiCompose.views.listItems.constructor

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.painter.Painter

/** What a list item shows at its end: an action arrow, the bonus mark, a value, an icon, a link or a tag. */
sealed class RightElement {
    data object Action : RightElement()
    data object Bonus : RightElement()
    data class Detail(val value: String, val subvalue: String? = null) : RightElement()
    data class Icon(val painter: Painter, val tint: Color = Color.Unspecified, val badge: Painter? = null) : RightElement()
    data class Link(val value: String, val valueColor: Color) : RightElement()
    data class Tag(val value: String, val enabled: Boolean = true) : RightElement()
}
