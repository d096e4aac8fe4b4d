/*
 * Checks that a ComposeStyle survives writing to and reading from a Parcel, and that StyledTheme
 * hands the style's palette to its content. colorsUnder() composes StyledTheme around a lambda
 * that captures YooTheme.colors and returns what it caught. The lateinit throws on return if
 * show() did not compose the content first. With darkTheme true the content is expected to see the
 * palette's dark set; with no style, the default light colors.
 */
package themed

import android.os.Parcel
import androidx.compose.ui.graphics.Color
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import ru.evtatia.sdk.guiCompose.ComposeHost
import ru.evtatia.sdk.guiCompose.theme.Palette
import ru.evtatia.sdk.guiCompose.theme.ThemeColors
import ru.evtatia.sdk.guiCompose.theme.YooColors
import ru.evtatia.sdk.guiCompose.theme.YooTheme
import ru.evtatia.sdk.guiCompose.theme.style.ComposeStyle
import ru.evtatia.sdk.guiCompose.theme.style.FontResource
import ru.evtatia.sdk.guiCompose.theme.style.PaletteParcelable

@RunWith(RobolectricTestRunner::class)
class StyledThemeTest {
    private fun colorsUnder(style: ComposeStyle?): YooColors {
        lateinit var seen: YooColors
        ComposeHost.show { StyledTheme(style) { seen = YooTheme.colors } }
        return seen
    }

    @Test
    fun styleCrossesAParcelAndThemesTheContent() {
        // Only the tint differs from the default dark colors, so the equality below shows this
        // exact set reached the content.
        val dark = YooColors.defaultColorsDark.copy(theme = ThemeColors.dark.copy(tint = Color(0xFF00AA00)))
        val style = ComposeStyle(
            darkTheme = true,
            palette = PaletteParcelable(Palette(light = YooColors.defaultColorsLight, dark = dark)),
            fontResources = listOf(FontResource(resId = 7, weight = 700)),
        )
        val parcel = Parcel.obtain()
        parcel.writeParcelable(style, 0)
        // The int written after the style must read back as 42, which holds only if reading the
        // style consumed exactly the bytes written for it.
        parcel.writeInt(42)
        parcel.setDataPosition(0)
        val back = parcel.readParcelable(ComposeStyle::class.java.classLoader, ComposeStyle::class.java)!!
        assertEquals(42, parcel.readInt())

        assertEquals(listOf(FontResource(resId = 7, weight = 700)), back.fontResources)
        assertEquals(dark, colorsUnder(back.copy(fontResources = null)))
        assertEquals(YooColors.defaultColorsLight, colorsUnder(null))
    }
}
