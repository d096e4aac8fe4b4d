package ru.evtatia.sdk.auth.api.account.model

/**
 * The signed-in account as the account API returns it. Every field has a default, so an answer
 * without one still reads.
 */
data class UserAccount(
    val uid: String = "",
    val displayName: DisplayNameInfo = DisplayNameInfo(),
    val avatar: AvatarInfo = AvatarInfo(),
) : java.io.Serializable

/** The account's name as shown, and whether the user may change it. */
data class DisplayNameInfo(val title: String? = null, val modifiable: Boolean = false) : java.io.Serializable

/** Where the account's picture is. */
data class AvatarInfo(val url: String? = null) : java.io.Serializable
