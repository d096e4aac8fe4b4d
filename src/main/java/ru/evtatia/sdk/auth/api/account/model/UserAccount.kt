package ru.evtatia.sdk.auth.api.account.model

import ru.evtatia.sdk.auth.api.account.socialAccount.model.OauthServiceProvider

/**
 * The signed-in account as the account API returns it. Every field has a default, so an answer
 * without one still reads.
 */
data class UserAccount(
    val uid: String = "",
    val displayName: DisplayNameInfo = DisplayNameInfo(),
    val avatar: AvatarInfo = AvatarInfo(),
    val email: EmailInfo = EmailInfo(),
    val phone: PhoneInfo = PhoneInfo(),
    val password: PasswordInfo = PasswordInfo(),
    val socialAccounts: List<SocialAccount> = emptyList(),
)

/** The account's name as shown, and whether the user may change it. */
data class DisplayNameInfo(val title: String? = null, val modifiable: Boolean = false)

/** Where the account's picture is. */
data class AvatarInfo(val url: String? = null)

/** The account's email, and whether the user may change it. */
data class EmailInfo(val title: String? = null, val modifiable: Boolean = false)

/** The account's phone, and whether the user may change it. */
data class PhoneInfo(val title: String? = null, val modifiable: Boolean = false)

/** Whether the user may change the account's password. */
data class PasswordInfo(val modifiable: Boolean = false)

/** A social account bound to the account: its [id] at the [provider]. */
data class SocialAccount(val id: String, val provider: OauthServiceProvider)
