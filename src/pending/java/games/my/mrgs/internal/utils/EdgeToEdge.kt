/*
 * Draws the activity's content behind the status and navigation bars and styles both bars. By
 * default the status bar is transparent in both modes, and the navigation bar gets a light or dark
 * translucent scrim. Each style's detectDarkMode decides dark mode from the view's resources. A
 * styler is picked by SDK level, and it applies the bar styles first and the window settings
 * second.
 */
package games.my.mrgs.internal.utils

import android.app.Activity
import android.graphics.Color
import android.os.Build.VERSION.SDK_INT
import app.util.Api28SystemBarStyler
import app.util.Api29SystemBarStyler
import app.util.HostInfo
import app.util.LegacySystemBarStyler
import app.util.SystemBarStyler

/**
 * ARGB values: the light scrim is white at about 90% opacity, and the dark scrim is near-black at
 * about 50% opacity.
 */
private val lightScrim = Color.argb(0xe6, 0xff, 0xff, 0xff)
val darkScrim = Color.argb(0x80, 0x1b, 0x1b, 0x1b)

private var controller: SystemBarStyler? = null

fun Activity.enableEdgeToEdge(
    statusBarStyle: SystemBarStyle = SystemBarStyle.auto(
        Color.TRANSPARENT,
        Color.TRANSPARENT,
    ),
    navigationBarStyle: SystemBarStyle = SystemBarStyle.auto(
        lightScrim,
        darkScrim
    )
) {
    val view = window.decorView
    // The dark flag is worked out separately from each bar's own style, so the two bars can end up
    // in different modes.
    val statusBarIsDark = statusBarStyle.detectDarkMode.invoke(view.resources)
    val navigationBarIsDark = navigationBarStyle.detectDarkMode.invoke(view.resources)

    // The cached styler is used when present; otherwise one is picked by API level.
    val impl = controller ?: run {
        if (SDK_INT >= 30) {
            Api29SystemBarStyler()
        } else if (SDK_INT >= 29) {
            Api29SystemBarStyler()
        } else if (SDK_INT >= 28) {
            Api28SystemBarStyler()
        } else {
            LegacySystemBarStyler()
        }
    }

    impl.applySystemBarStyle(
        statusBarStyle,
        navigationBarStyle,
        window,
        view,
        statusBarIsDark,
        navigationBarIsDark
    )
    impl.applyWindow(window)
}
