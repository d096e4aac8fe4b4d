/*
 * Nickname state with the same shape as Content, carrying the new nickname.
 */
package ru.evtatia.sdk.auth.nickname

internal data class Progress(
    val newNickname: String
) : NicknameState()
