/*
 * Nickname input event carrying the new nickname text.
 */
package ru.evtatia.sdk.auth.nickname

internal data class NicknameChanged(val nickname: String) : NicknameInput()
