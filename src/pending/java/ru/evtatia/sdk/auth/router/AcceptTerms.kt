package ru.evtatia.sdk.auth.router

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import ru.evtatia.sdk.auth.api.ProcessType

/**
 * The fixed serial name keeps encoded routes decodable if this class moves.
 */
@Serializable
@SerialName("ru.evtatia.sdk.auth.router.AuthRoute.AcceptTerms")
internal data class AcceptTerms(
    val processId: String,
    val processType: ProcessType,
    override val isAddedToBackStack: Boolean = true,
) : AuthNavRoute
