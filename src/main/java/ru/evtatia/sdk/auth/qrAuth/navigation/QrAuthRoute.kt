/*
 * Lists the serializable destinations of the QR flow. AuthFailure's Failure, null by default,
 * needs a contextual serializer registered at runtime.
 */
package ru.evtatia.sdk.auth.qrAuth.navigation

import kotlinx.serialization.Contextual
import kotlinx.serialization.Serializable
import ru.evtatia.sdk.auth.api.model.Failure

@Serializable
internal sealed interface QrAuthRoute {

    @Serializable
    data class AuthInfo(
        val processId: String
    ) : QrAuthRoute

    @Serializable
    data class AuthFailure(@Contextual val failure: Failure? = null) : QrAuthRoute

    @Serializable
    data object AuthSuccess : QrAuthRoute
}
