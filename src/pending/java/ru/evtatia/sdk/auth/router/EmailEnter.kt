package ru.evtatia.sdk.auth.router

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import ru.evtatia.sdk.auth.api.ProcessType
import ru.evtatia.sdk.auth.api.deserializer.WrappedOffsetDateTime

/**
 * Serial name is fixed text; changing it breaks decoding of routes already encoded under it.
 */
@Serializable
@SerialName("ru.evtatia.sdk.auth.router.AuthRoute.EmailEnter")
internal data class EmailEnter(
    val processId: String,
    val processType: ProcessType,
    val expireAt: WrappedOffsetDateTime? = null,
    val prefilledEmail: String? = null,
    override val isAddedToBackStack: Boolean = true
) : AuthNavRoute
