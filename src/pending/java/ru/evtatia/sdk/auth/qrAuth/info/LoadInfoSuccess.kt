package ru.evtatia.sdk.auth.qrAuth.info

/**
 * Load-info event delivering the info text as a String.
 */
public data class LoadInfoSuccess(val info: String) : QrAuthEvent()
