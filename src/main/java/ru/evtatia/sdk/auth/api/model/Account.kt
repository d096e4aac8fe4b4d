package ru.evtatia.sdk.auth.api.model

import kotlinx.serialization.Serializable
import ru.evtatia.sdk.auth.api.account.model.Service

/**
 * An account that a process offers to sign in with: shown by [title] and logo, with the owner's
 * [services]; [uid] names it to the server.
 */
@Serializable
data class Account(
    val uid: String,
    val title: String,
    val logoUrl: String? = null,
    val services: List<Service> = emptyList(),
)
