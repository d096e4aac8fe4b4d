package ru.evtatia.sdk.auth.api.account.model

/**
 * A service of the account's owner (e.g. the wallet), shown by its logo.
 */
data class Service(
    val type: ServiceType,
    val name: String,
    val logoUrl: String?,
)

enum class ServiceType {
    WALLET,
}
