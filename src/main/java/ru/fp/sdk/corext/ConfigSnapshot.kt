package ru.fp.sdk.corext

/** One location fix as LocationHelper copies it; null marks a value the fix does not report. */
data class ConfigSnapshot(
    val provider: String?,
    val time: Long,
    val latitude: Double,
    val longitude: Double,
    val accuracy: Float,
    val altitude: Double?,
    val speed: Float?,
    val bearing: Float?,
    val verticalAccuracy: Float?,
    val speedAccuracy: Float?,
    val bearingAgain: Float?,
    val isMock: Boolean?,
    val mslAltitude: Double?,
    val mslAltitudeAccuracy: Float?,
)
