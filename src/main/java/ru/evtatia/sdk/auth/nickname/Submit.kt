/*
 * Nickname input event carrying the access token to submit with.
 */
package ru.evtatia.sdk.auth.nickname

internal data class Submit(val accessToken: String) : NicknameInput()
