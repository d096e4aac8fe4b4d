package ru.fp.sdk.corext

/** Carrier and SIM values that TelephonyInfoReader reads; a field stays null when its getter fails. */
data class DeviceInfo(
    val networkOperator: String?,
    val subscriberId: String?,
    val simSerialNumber: String?,
    val groupIdLevel1: String?,
    val mmsUaProfUrl: String?,
    val mmsUserAgent: String?,
)
