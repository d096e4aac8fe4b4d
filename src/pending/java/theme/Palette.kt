package theme

/**
 * YooTheme picks one of these two color sets by its isDark flag.
 */
data class Palette(
    val light: DelegateListener,
    val dark: DelegateListener
)
