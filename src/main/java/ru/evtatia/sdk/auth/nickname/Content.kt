/*
 * Nickname state carrying the new nickname text being edited.
 */
package ru.evtatia.sdk.auth.nickname

internal data class Content(
    val newNickname: String
) : NicknameState()
