/*
 * An InfoState variant that carries a failure message as a string.
 */
package ru.evtatia.sdk.auth.qrAuth.info.presentation

internal data class ErrorAccept(val failure: String) : InfoState
