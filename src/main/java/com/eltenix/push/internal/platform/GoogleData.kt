/*
 * Result of a Google Play services check: found, or not found with reason.
 */
package com.eltenix.push.internal.platform

internal sealed class GoogleData {
    object GoogleServicesIsFound : GoogleData()
    data class GoogleServicesNotFound(val message: String, val exception: Exception?) : GoogleData()
}
