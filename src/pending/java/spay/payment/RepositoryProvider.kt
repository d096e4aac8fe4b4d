package spay.payment

import android.content.Context

class RepositoryProvider(
    private val contextProvider: q7.d_2<Context>,
    private val featuresHandlerProvider: r8.a_2<RemoteFlagsHolder>,
    private val sPayDataContractProvider: r8.a_2<SPayDataContract>,
    private val userIdManagerProvider: r8.a_2<PaymentMarker>,
    private val gaProvider: GaProvider,
    private val appNameUtilProvider: AppNameUtilFactory,
) : q7.d_2<MetricFacade> {
    /**
     * Each get() queries every provider again and constructs a new MetricFacade.
     */
    override fun get(): MetricFacade {
        val context = contextProvider.get()
        val remoteFlagsHolder = featuresHandlerProvider.get()
        val dataContract = sPayDataContractProvider.get()
        val userIdManager = userIdManagerProvider.get()
        val client = q7.i_2.e(ClientProvider())
        // Cast fails with ClassCastException unless the factory yields an AppNameUtil.
        val appNameUtil = appNameUtilProvider.get() as AppNameUtil

        return q7.i_2.e(
            MetricFacade(
                context,
                remoteFlagsHolder,
                dataContract,
                userIdManager,
                client,
                appNameUtil
            )
        )
    }
}
