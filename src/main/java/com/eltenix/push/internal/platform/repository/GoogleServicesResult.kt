package com.eltenix.push.internal.platform.repository

/**
 * Whether the device has Google Play services; when not, why.
 */
internal sealed class GoogleServicesResult {
    object Found : GoogleServicesResult()
    data class NotFound(val message: String, val exception: Exception?) : GoogleServicesResult()
}
