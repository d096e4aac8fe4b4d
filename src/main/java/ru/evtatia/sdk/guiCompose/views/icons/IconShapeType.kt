package ru.evtatia.sdk.guiCompose.views.icons

import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.unit.dp

/** The outline of an icon in a list item. */
enum class IconShapeType {
    RECTANGLE, CIRCLE;

    fun toShape(): Shape = when (this) {
        RECTANGLE -> RoundedCornerShape(8.dp)
        CIRCLE -> CircleShape
    }
}
