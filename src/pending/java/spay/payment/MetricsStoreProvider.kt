/*
 * Dagger factory that builds an UploadTask from a provided value and a MetricFacade.
 */
package spay.payment

class MetricsStoreProvider(
    private val securePreferencesProvider: javax.inject.Provider<GeoIpInfo>,
    private val metricFacadeProvider: MetricFacadeFactory
) : dagger.internal.Factory<UploadTask> {
    override fun get(): UploadTask {
        val securePreferences = securePreferencesProvider.get()
        // Throws ClassCastException if the factory's result is not a MetricFacade.
        val metricFacade = metricFacadeProvider.get() as MetricFacade
        return dagger.internal.Preconditions.checkNotNullFromProvides(UploadTask(securePreferences, metricFacade))
    }
}
