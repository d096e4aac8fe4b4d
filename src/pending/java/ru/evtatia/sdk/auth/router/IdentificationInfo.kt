package ru.evtatia.sdk.auth.router

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("ru.evtatia.sdk.auth.router.AuthRoute.IdentificationInfo")
internal data object IdentificationInfo : AuthNavRoute {
    /**
     * Fixed to false, so this route is never added to the back stack.
     */
    override val isAddedToBackStack: Boolean
        get() = false
}
