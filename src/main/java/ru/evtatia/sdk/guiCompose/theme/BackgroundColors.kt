/*
 * Holds the background color roles of the theme as one immutable value. The companion object
 * supplies two ready presets, one for light and one for dark mode. Both presets fill every role,
 * so code that picks a set by mode reads the same property names either way.
 */
package ru.evtatia.sdk.guiCompose.theme

import androidx.compose.runtime.Immutable
import androidx.compose.ui.graphics.Color

/**
 * Immutable tells Compose that an instance never changes after creation, so composables taking an
 * equal value can skip recomposition.
 */
@Immutable
data class BackgroundColors(
    val default: Color,
    val card: Color,
    val divider: Color,
    val border: Color,
    val ghost: Color,
    val tone: Color,
    val inverse: Color,
    val success: Color,
    val alert: Color,
    val ghostAlert: Color,
    val actionRipple: Color,
    val actionRippleInverse: Color,
    val white: Color,
    val black: Color,
    val cardInverse: Color,
    val iconBar: Color,
) {
    companion object {
        val light = BackgroundColors(
            default = Color(0xFFF7F7F7),
            card = Color(0xFFFFFFFF),
            divider = Color(0x0D000000),
            border = Color(0x1F000000),
            ghost = Color(0xFFEBEBEB),
            tone = Color(0xB2000000),
            inverse = Color(0xFF1A1A1A),
            success = Color(0xFF009961),
            alert = Color(0xFFFF3333),
            ghostAlert = Color(0x26FF3333),
            actionRipple = Color(0x14000000),
            actionRippleInverse = Color(0x29FFFFFF),
            white = Color(0xFFFFFFFF),
            black = Color(0xFF1A1A1A),
            cardInverse = Color(0xFF2B2633),
            iconBar = Color(0xCC000000),
        )

        /**
         * Dark preset. It shares success, alert, ghostAlert, actionRippleInverse, white, black,
         * cardInverse and tone with light, and gives its own values for the surface, divider,
         * border, actionRipple and iconBar roles.
         */
        val dark = BackgroundColors(
            default = Color(0xFF18191A),
            card = Color(0xFF2A2B2D),
            divider = Color(0x0DFFFFFF),
            border = Color(0x1FFFFFFF),
            ghost = Color(0xFF151515),
            tone = Color(0xB2000000),
            inverse = Color(0xFF080808),
            success = Color(0xFF009961),
            alert = Color(0xFFFF3333),
            ghostAlert = Color(0x26FF3333),
            actionRipple = Color(0x14FFFFFF),
            actionRippleInverse = Color(0x29FFFFFF),
            white = Color(0xFFFFFFFF),
            black = Color(0xFF1A1A1A),
            cardInverse = Color(0xFF2B2633),
            iconBar = Color(0xCCFFFFCC),
        )
    }
}
