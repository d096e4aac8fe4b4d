package ru.evtatia.sdk.auth

/**
 * Drawable resources of the auth screens.
 */
object AuthIcons {
    val helpIcon: Int = R.drawable.ic_help
    val validIcon: Int = R.drawable.ic_valid
    val placeholderIcon: Int = R.drawable.ic_contact_l
    val selectedIcon: Int = R.drawable.ic_valid
}
