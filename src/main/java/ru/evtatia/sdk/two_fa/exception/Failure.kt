package ru.evtatia.sdk.two_fa.exception

import android.os.Parcel
import android.os.Parcelable

/**
 * Base of the 2FA failures: a Throwable, so it travels in a Result, and Parcelable, so a screen
 * can keep it in its saved state. [Failure2] is the name the API layer gives it.
 */
abstract class Failure : Exception(), Parcelable

typealias Failure2 = Failure

typealias NetworkConnectionFailure = NetworkConnectionFailure2

/**
 * Failures after which the code just sent can no longer be confirmed.
 */
sealed class CodeExpiredFailure : Failure()

/** The server refuses to start a session now (too many requests). */
internal data object ServerUnavailableFailure : CodeExpiredFailure() {
    override fun writeToParcel(dest: Parcel, flags: Int) = dest.writeInt(1)

    override fun describeContents(): Int = 0

    @JvmField
    val CREATOR: Parcelable.Creator<ServerUnavailableFailure> = UnknownFailureCreator()
}

/** No attempts are left to confirm the code. */
internal data object AccessDeniedFailure : CodeExpiredFailure() {
    override fun writeToParcel(dest: Parcel, flags: Int) = dest.writeInt(1)

    override fun describeContents(): Int = 0

    @JvmField
    val CREATOR: Parcelable.Creator<AccessDeniedFailure> = SecurityFailureCreator()
}

/** The code entered is wrong. */
internal data object ConfirmationFailure : CodeExpiredFailure() {
    override fun writeToParcel(dest: Parcel, flags: Int) = dest.writeInt(1)

    override fun describeContents(): Int = 0

    @JvmField
    val CREATOR: Parcelable.Creator<ConfirmationFailure> = ServerFailureCreator()
}
