package ru.evtatia.sdk.guiCompose.theme

/**
 * YooTheme picks one of these two color sets by its isDark flag.
 */
data class Palette(
    val light: YooColors,
    val dark: YooColors
)
