package ru.evtatia.sdk.auth.nickname.presentation

/**
 * Nickname screen content state
 *
 * @property nickname [String] state of nickname.
 * @property isProgress Flag indicating whether screen is in progress
 *
 */
data class NicknameContent(
    val nickname: String,
    val isProgress: Boolean,
) {
    /**
     * Uses both fields, matching data-class equality; ("", false) gives 1237 * 31 + 0 = 38347.
     */
    override fun hashCode(): Int = isProgress.hashCode() * 31 + nickname.hashCode()

    override fun toString(): String = "Content(isProgress=$isProgress, nickname=$nickname)"
}
