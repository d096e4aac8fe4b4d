/*
 * QR auth event named LoadInfo, carrying the process id to load.
 */
package ru.evtatia.sdk.auth.qrAuth.info

data class LoadInfo(val processId: String) : QrAuthEvent()
