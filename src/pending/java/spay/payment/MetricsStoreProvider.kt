package spay.payment

class MetricsStoreProvider(
    private val securePreferencesProvider: r8.a_2<GeoIpInfo>,
    private val metricFacadeProvider: MetricFacadeFactory
) : q7.d_2<UploadTask> {
    override fun get(): UploadTask {
        val securePreferences = securePreferencesProvider.get()
        // Throws ClassCastException if the factory returns something other than MetricFacade.
        val metricFacade = metricFacadeProvider.get() as MetricFacade
        return q7.i_2.e(UploadTask(securePreferences, metricFacade))
    }
}
