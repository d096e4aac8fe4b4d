package components

import androidx.compose.runtime.Immutable
import androidx.compose.ui.graphics.Color

/** Colours of the primary icons (views.icons): vector tint, value text and the circle behind them. */
@Immutable
data class IconColors(
    val tint: Color,
    val text: Color,
    val background: Color,
) {
    companion object {
        val light = IconColors(tint = Color(0xFF8B3FFD), text = Color(0xFF8B3FFD), background = Color(0x268B3FFD))
        val dark = IconColors(tint = Color(0xFFBA8CFF), text = Color(0xFFBA8CFF), background = Color(0x26BA8CFF))
    }
}
