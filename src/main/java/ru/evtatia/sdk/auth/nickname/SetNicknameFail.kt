/*
 * Nickname input event carrying the failure from setting the nickname.
 */
package ru.evtatia.sdk.auth.nickname

import ru.evtatia.sdk.auth.api.model.Failure

internal data class SetNicknameFail(val failure: Failure) : NicknameInput()
