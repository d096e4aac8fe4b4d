/*
 * Maps each screen role to a drawable id; several roles share one drawable, so changing that
 * resource changes all of them.
 */
package ru.evtatia.sdk.auth

/**
 * Drawable resources of the auth screens.
 */
object AuthIcons {
    val helpIcon: Int = R.drawable.ic_help
    val validIcon: Int = R.drawable.ic_valid
    val placeholderIcon: Int = R.drawable.ic_contact_l
    /**
     * error, icon, qrAuthFailureImage and errorImage all use ic_close_m.
     */
    val error: Int = R.drawable.ic_close_m
    val createAccountIcon: Int = R.drawable.ic_add_account
    val icon: Int = R.drawable.ic_close_m
    val qrAuthFailureImage: Int = R.drawable.ic_close_m
    val qrAuthSuccess: Int = R.drawable.ic_qr_auth_success
    val selectedIcon: Int = R.drawable.ic_valid
    val errorImage: Int = R.drawable.ic_close_m
    val avatarPlaceholder: Int = R.drawable.ic_contact_l
}
