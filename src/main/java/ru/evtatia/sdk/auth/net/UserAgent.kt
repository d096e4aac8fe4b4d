package ru.evtatia.sdk.auth.net

import android.content.Context

/**
 * The SDK's user agent name, which tells tablets from phones.
 */
class UserAgent(isTablet: Boolean) {
    val name: String = if (isTablet) "Android.Tablet" else "Android.Phone"
}

/**
 * A device counts as a tablet from a smallest width of 600 dp.
 */
fun Context.isTablet(): Boolean = resources.configuration.smallestScreenWidthDp >= 600
