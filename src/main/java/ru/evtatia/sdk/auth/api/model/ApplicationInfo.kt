package ru.evtatia.sdk.auth.api.model

import kotlinx.serialization.Serializable

/**
 * The client application that asks for access to the account, with the [scopes] it asks for.
 */
@Serializable
data class ApplicationInfo(
    val title: String,
    val scopes: List<Scope> = emptyList(),
)

/**
 * One group of permissions, told by its [titles].
 */
@Serializable
data class Scope(val titles: List<String>)
