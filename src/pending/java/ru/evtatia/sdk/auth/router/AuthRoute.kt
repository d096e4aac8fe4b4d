package ru.evtatia.sdk.auth.router

import kotlinx.serialization.Serializable
import ru.evtatia.sdk.auth.api.ProcessType
import ru.evtatia.sdk.auth.api.deserializer.WrappedOffsetDateTime

sealed interface AuthRoute {

    /**
     * Every field must be serializable, so expireAt uses the wrapped date type.
     */
    @Serializable
    data class LoginEnter(
        val processId: String,
        val processType: ProcessType,
        val expireAt: WrappedOffsetDateTime,
        val passwordRecoverySuccess: Boolean = false,
        override val isAddedToBackStack: Boolean = true
    ) : AuthNavRoute

    @Serializable
    data class Nickname(
        val nickname: String? = null,
        override val isAddedToBackStack: Boolean = true
    ) : AuthNavRoute

    @Serializable
    data object OauthFailure : AuthNavRoute {
        /**
         * Fixed at false here, unlike the other routes, whose default of true a caller can
         * override.
         */
        override val isAddedToBackStack: Boolean = false
    }
}
