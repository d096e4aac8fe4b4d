package modifiers

import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Shape

/** Clips the content to [shape] (a shape with the badge's place cut out) while a badge is [visible]. */
fun Modifier.badgeCutout(visible: Boolean, shape: Shape): Modifier = if (visible) clip(shape) else this
