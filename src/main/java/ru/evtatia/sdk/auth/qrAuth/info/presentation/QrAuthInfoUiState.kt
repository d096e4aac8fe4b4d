package ru.evtatia.sdk.auth.qrAuth.info.presentation

/**
 * What the confirmation screen draws: progress, what signs in (with accept/deny), or a failure
 * text with a retry of the call that failed.
 */
internal sealed interface QrAuthInfoUiState {
    data object Progress : QrAuthInfoUiState
    data class Content(val info: String) : QrAuthInfoUiState
    data class ErrorInfo(val failure: String) : QrAuthInfoUiState
    data class ErrorAccept(val failure: String) : QrAuthInfoUiState
}
