/*
 * Nickname result carrying the updated account after a successful change.
 */
package ru.evtatia.sdk.auth.nickname

import ru.evtatia.sdk.auth.api.account.model.UserAccount

internal data class Finish(val userAccount: UserAccount) : NicknameResult()
