/*
 * Picks the localized message for a failure through the activity's getString. Network failures get
 * their own text, and types that match no branch get the generic error. The extra state is read
 * only for a ConfirmationFailure.
 */
package ru.evtatia.sdk.two_fa.utils

import ru.evtatia.sdk.two_fa.EntryPointActivity
import ru.evtatia.sdk.two_fa.StringIds
import ru.evtatia.sdk.two_fa.exception.AccessDeniedFailure
import ru.evtatia.sdk.two_fa.exception.ActiveSessionIsExpiredFailure
import ru.evtatia.sdk.two_fa.exception.CodeExpiredFailure
import ru.evtatia.sdk.two_fa.exception.ConfirmationFailure
import ru.evtatia.sdk.two_fa.exception.NetworkConnectionFailure
import ru.evtatia.sdk.two_fa.exception.ServerUnavailableFailure

class FailureMessageMapper(private val context: EntryPointActivity) {

    fun messageFor(failure: ru.evtatia.sdk.two_fa.exception.Failure, state: Int?): String =
        when (failure) {
            is NetworkConnectionFailure -> context.getString(StringIds.networkConnectionError)
            is CodeExpiredFailure -> {
                // These inner checks run only for a failure that is also a CodeExpiredFailure, and
                // the first type that matches chooses the message.
                when (failure) {
                    is ServerUnavailableFailure -> context.getString(StringIds.serverUnavailableError)
                    is ActiveSessionIsExpiredFailure -> context.getString(StringIds.activeSessionExpiredError)
                    is AccessDeniedFailure -> context.getString(StringIds.accessDeniedError)
                    is ConfirmationFailure -> {
                        // Example: state 0 reuses the access-denied text, while null or any value
                        // other than 0, 1 or 2 falls back to the general confirmation error.
                        when (state) {
                            2 -> context.getString(StringIds.confirmationState2Error)
                            1 -> context.getString(StringIds.confirmationState1Error)
                            0 -> context.getString(StringIds.accessDeniedError)
                            else -> context.getString(StringIds.confirmationError)
                        }
                    }
                }
            }
            else -> context.getString(StringIds.genericError)
        }
}
