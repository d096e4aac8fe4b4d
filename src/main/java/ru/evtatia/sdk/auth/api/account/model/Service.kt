package ru.evtatia.sdk.auth.api.account.model

import kotlinx.serialization.Serializable

/**
 * A service of the account's owner (e.g. the wallet), shown by its logo.
 */
@Serializable
data class Service(
    val type: ServiceType,
    val name: String,
    val logoUrl: String?,
)

@Serializable
enum class ServiceType {
    WALLET,
}
