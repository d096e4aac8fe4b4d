/*
 * Removes the held key from the given mutable preferences, and removing an absent key leaves them
 * unchanged.
 */
package spay.payment

import androidx.datastore.preferences.core.MutablePreferences
import androidx.datastore.preferences.core.Preferences

class ClearPreferencesLambda(
    private val key: Preferences.Key<Any>,
) {

    suspend operator fun invoke(preferences: MutablePreferences) {
        preferences.remove(key)
    }
}
