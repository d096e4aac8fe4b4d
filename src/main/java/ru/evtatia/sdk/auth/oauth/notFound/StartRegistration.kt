/*
 * Event requesting a registration for the process with this identifier.
 */
package ru.evtatia.sdk.auth.oauth.notFound

internal data class StartRegistration(val processId: String) : Event()
