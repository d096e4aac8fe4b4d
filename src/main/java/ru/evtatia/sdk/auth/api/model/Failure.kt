package ru.evtatia.sdk.auth.api.model

import android.os.Parcel
import android.os.Parcelable

/**
 * Base of the SDK's failures: what a failed Result holds. Failures without fields write nothing.
 */
abstract class Failure : Exception(), Parcelable {
    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
    }
}

/** The call failed in a way the SDK has no own failure for. */
class TechnicalFailure : Failure()

/** The server could not be reached. */
class NetworkConnectionFailure : Failure()

/** The server still processes the request; ask again after [retryAfter] ms. */
class ProcessingRequestFailure(val retryAfter: Int?) : Failure()
