/*
 * QR auth info state holding loaded info as a plain string.
 */
package ru.evtatia.sdk.auth.qrAuth.info

internal data class Content(val info: String) : QrAuthInfoState()
