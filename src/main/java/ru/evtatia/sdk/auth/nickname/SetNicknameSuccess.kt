/*
 * Nickname input event carrying the account returned after setting the nickname.
 */
package ru.evtatia.sdk.auth.nickname

import ru.evtatia.sdk.auth.api.account.model.UserAccount

internal data class SetNicknameSuccess(val userAccount: UserAccount) : NicknameInput()
