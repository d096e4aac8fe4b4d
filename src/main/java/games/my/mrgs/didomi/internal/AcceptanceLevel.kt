/*
 * Classifies a user's consent decision as all accepted, all declined, or mixed.
 */
package games.my.mrgs.didomi.internal

import androidx.annotation.RestrictTo

@RestrictTo(RestrictTo.Scope.LIBRARY)
internal enum class AcceptanceLevel {
    ACCEPTED_ALL,
    DECLINED_ALL,
    PARTIAL
}
