/*
 * Holds the enabled colours of both button kinds in one value. @Immutable lets Compose treat an
 * instance as unchanging, and the companion offers a light and a dark preset.
 */
package components

import androidx.compose.runtime.Immutable
import androidx.compose.ui.graphics.Color

/** Enabled colours of the filled and flat buttons (views.buttons). */
@Immutable
data class ButtonColors(
    val primaryContainer: Color,
    val primaryContent: Color,
    val secondaryContainer: Color,
    val secondaryContent: Color,
    val flatContent: Color,
) {
    companion object {
        val light = ButtonColors(
            primaryContainer = Color(0xFF8B3FFD),
            primaryContent = Color(0xFFFFFFFF),
            secondaryContainer = Color(0x268B3FFD),
            secondaryContent = Color(0xFF8B3FFD),
            flatContent = Color(0xFF8B3FFD),
        )
        /**
         * Shares both primary colours with light; only the secondary and flat colours differ.
         */
        val dark = ButtonColors(
            primaryContainer = Color(0xFF8B3FFD),
            primaryContent = Color(0xFFFFFFFF),
            secondaryContainer = Color(0xFF303240),
            secondaryContent = Color(0xFFBA8CFF),
            flatContent = Color(0xFFBA8CFF),
        )
    }
}
