/*
 * QR auth event named LoadInfoSuccess, carrying the loaded info string.
 */
package ru.evtatia.sdk.auth.qrAuth.info

data class LoadInfoSuccess(val info: String) : QrAuthEvent()
