/*
 * Dagger factory that builds a new PaymentMarkerFactory from fresh provider values on every get(),
 * throwing if the result is null.
 */
package spay.payment

import kotlinx.coroutines.CoroutineScope

class SettingsProvider(
    private val defaultPreferencesProvider: javax.inject.Provider<SettingsPreferences>,
    private val coroutineScopeProvider: javax.inject.Provider<CoroutineScope>,
) : dagger.internal.Factory<PaymentMarker> {

    override fun get(): PaymentMarker {
        return dagger.internal.Preconditions.checkNotNullFromProvides(PaymentMarkerFactory(defaultPreferencesProvider.get(), coroutineScopeProvider.get()))
    }
}
