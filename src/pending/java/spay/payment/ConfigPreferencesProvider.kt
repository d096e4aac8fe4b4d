package spay.payment

import q7.d_2
import q7.i_2
import r8.a_2

internal class ConfigPreferencesProvider(
    private val configServiceProvider: a_2<SensorKey>,
    private val defaultPreferencesProvider: a_2<DefaultPreferences>,
) : d_2<SdkConfigRepository> {

    override fun get(): SdkConfigRepository {
        val configService = configServiceProvider.get()
        val defaultPreferences = defaultPreferencesProvider.get()
        // Each get() fetches both dependencies again and wraps a newly built repository.
        return i_2.e(
            SdkConfigRepository(configService, defaultPreferences)
        )
    }
}
