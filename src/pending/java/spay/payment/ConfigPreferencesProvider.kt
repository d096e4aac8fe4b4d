/*
 * Builds an SdkConfigRepository from the values of two providers on each call to get, and passes
 * it through Dagger's not-null check for provided values.
 */
package spay.payment

import dagger.internal.Factory
import dagger.internal.Preconditions
import javax.inject.Provider

internal class ConfigPreferencesProvider(
    private val configServiceProvider: a_2<SensorKey>,
    private val defaultPreferencesProvider: a_2<DefaultPreferences>,
) : d_2<SdkConfigRepository> {

    override fun get(): SdkConfigRepository {
        val configService = configServiceProvider.get()
        val defaultPreferences = defaultPreferencesProvider.get()
        return Preconditions.checkNotNullFromProvides(
            SdkConfigRepository(configService, defaultPreferences)
        )
    }
}
