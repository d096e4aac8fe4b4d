/*
 * QR auth event named Accept, carrying the process id it applies to.
 */
package ru.evtatia.sdk.auth.qrAuth.info

data class Accept(val processId: String) : QrAuthEvent()
