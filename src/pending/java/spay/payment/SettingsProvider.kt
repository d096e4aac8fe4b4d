package spay.payment

import kotlinx.coroutines.CoroutineScope

class SettingsProvider(
    private val defaultPreferencesProvider: r8.a_2<SettingsPreferences>,
    private val coroutineScopeProvider: r8.a_2<CoroutineScope>,
) : q7.d_2<PaymentMarker> {

    /**
     * Each call reads both providers again and builds a new PaymentMarkerFactory from them.
     */
    override fun get(): PaymentMarker {
        return q7.i_2.e(PaymentMarkerFactory(defaultPreferencesProvider.get(), coroutineScopeProvider.get()))
    }
}
