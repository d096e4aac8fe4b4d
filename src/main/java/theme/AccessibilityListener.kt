/*
 * Builds ripple configurations. Three take their colour from the current YooTheme and must be
 * called during composition. The other two always use white or black.
 */
package theme

import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.RippleConfiguration
import androidx.compose.runtime.Composable
import androidx.compose.runtime.ReadOnlyComposable
import androidx.compose.ui.graphics.Color
import ru.evtatia.sdk.guiCompose.theme.YooTheme

/**
 * The ripple configurations that [RippleTheme] provides for each RippleType, coloured from the current theme.
 */
@OptIn(ExperimentalMaterialApi::class)
object AccessibilityListener {
    /**
     * ReadOnlyComposable: it only reads the theme, so the colour follows whichever YooTheme is
     * active where it is called.
     */
    @Composable @ReadOnlyComposable
    fun defaultRipple() = RippleConfiguration(color = YooTheme.colors.type.primary)

    @Composable @ReadOnlyComposable
    fun inverseRipple() = RippleConfiguration(color = YooTheme.colors.type.inverse)

    @Composable @ReadOnlyComposable
    fun coloredRipple() = RippleConfiguration(color = YooTheme.colors.theme.tint)

    /**
     * This one reads no theme, so it is a plain function that can be called outside composition.
     * The ripple stays white in light and dark themes.
     */
    fun alwaysWhiteRipple() = RippleConfiguration(color = Color.White)

    fun alwaysBlackRipple() = RippleConfiguration(color = Color.Black)
}
