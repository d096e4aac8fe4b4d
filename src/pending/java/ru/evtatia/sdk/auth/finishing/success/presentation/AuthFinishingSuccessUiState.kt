package ru.evtatia.sdk.auth.finishing.success.presentation

import androidx.compose.runtime.Stable
import ru.evtatia.sdk.auth.api.model.ApplicationInfo

/**
 * Auth finishing success state
 */
sealed interface AuthFinishingSuccessUiState {
    /**
     * Progress
     */
    data object Progress : AuthFinishingSuccessUiState

    /**
     * Error
     *
     * @property failure failure
     */
    sealed interface Error : AuthFinishingSuccessUiState {
        /**
         * Both error kinds expose failure, so it can be read from any Error without matching the
         * subtype. Only ErrorAccount also carries an access token.
         */
        val failure: String

        /**
         * Error acquire token
         */
        @Stable
        data class ErrorAcquire(
            override val failure: String
        ) : Error

        /**
         * Error account
         *
         * @property accessToken access token
         */
        @Stable
        data class ErrorAccount(
            val accessToken: String,
            override val failure: String,
        ) : Error
    }

    /**
     * Content
     *
     * @property applicationInfo application info
     */
    @Stable
    data class Content(
        val applicationInfo: ApplicationInfo,
    ) : AuthFinishingSuccessUiState

}
