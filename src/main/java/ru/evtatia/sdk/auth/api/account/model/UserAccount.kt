package ru.evtatia.sdk.auth.api.account.model

/**
 * The signed-in account as the account API returns it.
 */
data class UserAccount(
    val uid: String,
    val displayName: String? = null,
)
