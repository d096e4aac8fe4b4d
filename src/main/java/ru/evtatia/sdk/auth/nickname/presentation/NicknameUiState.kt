/*
 * Holds the nickname screen's content state: progress flag and entered nickname.
 */
package ru.evtatia.sdk.auth.nickname.presentation

sealed interface NicknameUiState {

    data class Content(
        val isProgress: Boolean,
        val nickname: String = ""
    ) : NicknameUiState
}
