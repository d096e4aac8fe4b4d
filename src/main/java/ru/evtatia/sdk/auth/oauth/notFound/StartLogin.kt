/*
 * Event requesting a login for the process with this identifier.
 */
package ru.evtatia.sdk.auth.oauth.notFound

internal data class StartLogin(val processId: String) : Event()
