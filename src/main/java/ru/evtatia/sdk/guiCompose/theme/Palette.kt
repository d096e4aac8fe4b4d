package ru.evtatia.sdk.guiCompose.theme

/**
 * YooTheme picks one of these two color sets by its darkTheme flag.
 */
data class Palette(
    val light: YooColors,
    val dark: YooColors
)
