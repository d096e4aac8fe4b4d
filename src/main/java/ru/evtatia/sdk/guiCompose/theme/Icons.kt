package ru.evtatia.sdk.guiCompose.theme

import ru.evtatia.sdk.guiCompose.R

/** Drawable ids of the theme's icons. */
object Icons {
    val clear: Int = R.drawable.ic_clear
}
