/*
 * Checks what YooTheme hands to its content. seen composes a probe inside the theme that copies
 * the current colors, dimens, body text style and ripple configuration into a Seen. It returns the
 * Seen once ComposeHost.show has composed. The tests compare these values against the default
 * palettes, type and theme colors and dimension sets. They vary the dark flag, the ripple type,
 * the palette and the screen width.
 */
package ru.evtatia.sdk.guiCompose.theme

import androidx.compose.material.LocalRippleConfiguration
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.RippleConfiguration
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import ru.evtatia.sdk.guiCompose.ComposeHost

@OptIn(ExperimentalMaterialApi::class)
@RunWith(RobolectricTestRunner::class)
class YooThemeTest {
    /**
     * ripple is nullable to match the type of LocalRippleConfiguration; the tests unwrap it with
     * !!.
     */
    private class Seen(val colors: YooColors, val dimens: Dimens, val body: TextStyle, val ripple: RippleConfiguration?)

    private fun seen(darkTheme: Boolean, rippleType: RippleType = RippleType.Colored, palette: Palette? = null): Seen {
        /**
         * Set during the first composition, which show completes before returning. If the probe
         * never ran, reading it throws UninitializedPropertyAccessException.
         */
        lateinit var seen: Seen
        ComposeHost.show {
            val content = @Composable {
                seen = Seen(YooTheme.colors, YooTheme.dimens, YooTheme.typography.body, LocalRippleConfiguration.current)
            }
            // Without a palette, the overload with the theme's own default palette is used, and
            // the tests compare against those defaults.
            if (palette == null) YooTheme(darkTheme = darkTheme, rippleType = rippleType, content = content)
            else YooTheme(palette = palette, darkTheme = darkTheme, rippleType = rippleType, content = content)
        }
        return seen
    }

    @Test
    fun darkFlagPicksThePaletteSideAndTextFollowsIt() {
        val light = seen(darkTheme = false)
        val dark = seen(darkTheme = true)
        assertEquals(YooColors.defaultColorsLight, light.colors)
        assertEquals(YooColors.defaultColorsDark, dark.colors)
        assertEquals(TypeColors.light.primary, light.body.color)
        assertEquals(TypeColors.dark.primary, dark.body.color)

        val own = YooColors.defaultColorsLight.copy(type = TypeColors.light.copy(primary = Color.Red))
        // The custom dark side is built from the light defaults but has a red primary type color.
        // Red body text under darkTheme true shows that the dark slot of Palette is chosen by the
        // flag, not by what the colors look like.
        assertEquals(Color.Red, seen(darkTheme = true, palette = Palette(light = YooColors.defaultColorsDark, dark = own)).body.color)
    }

    @Test
    fun rippleFollowsTypeAndTheme() {
        // Default ripples take the primary type color of the active theme, Colored (the default
        // argument) takes the theme tint, and AlwaysBlack ignores the theme.
        assertEquals(TypeColors.dark.primary, seen(darkTheme = true, rippleType = RippleType.Default).ripple!!.color)
        assertEquals(ThemeColors.light.tint, seen(darkTheme = false).ripple!!.color)
        assertEquals(Color.Black, seen(darkTheme = false, rippleType = RippleType.AlwaysBlack).ripple!!.color)
    }

    @Test
    fun regularScreenGetsRegularDimens() {
        // Robolectric's default screen is narrower than 600dp, so the regular set applies.
        assertEquals(dimens, seen(darkTheme = false).dimens)
    }

    @Test
    @Config(qualifiers = "w700dp")
    fun screenWiderThan600dpGetsWideDimens() {
        // The w700dp qualifier gives a 700dp-wide screen, past the 600dp step, so the wide set
        // applies.
        assertEquals(dimens600, seen(darkTheme = false).dimens)
    }
}
