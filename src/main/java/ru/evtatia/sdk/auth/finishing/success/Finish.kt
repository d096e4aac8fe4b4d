/*
 * Event to finish, carrying the access token and the user account.
 */
package ru.evtatia.sdk.auth.finishing.success

import ru.evtatia.sdk.auth.api.account.model.UserAccount

data class Finish(
    val accessToken: String,
    val userAccount: UserAccount,
) : Event()
