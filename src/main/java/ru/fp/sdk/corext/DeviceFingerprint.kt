package ru.fp.sdk.corext

/** System features or shared libraries as SystemFingerprints collects them: names and two hex digests. */
data class DeviceFingerprint(
    val names: List<String>,
    val namesHash: String,
    val versionsHash: String?,
)
