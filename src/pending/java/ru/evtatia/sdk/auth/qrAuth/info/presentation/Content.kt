/*
 * An InfoState variant that carries the info text as a string.
 */
package ru.evtatia.sdk.auth.qrAuth.info.presentation

internal data class Content(val info: String) : InfoState
