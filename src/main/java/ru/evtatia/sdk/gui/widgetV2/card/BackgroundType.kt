package ru.evtatia.sdk.gui.widgetV2.card

/** Whether a card's background is light or dark, which picks the colour of its texts. */
enum class BackgroundType {
    LIGHT, DARK
}
