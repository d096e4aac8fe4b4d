/*
 * Dagger factory that assembles a MetricFacade. Each get call pulls a Context, a remote flags
 * holder, a data contract, a user id manager, a client and an app name util from their providers.
 * It passes them to the constructor in that order, so every call builds a new MetricFacade from
 * whatever the providers return at that moment.
 */
package spay.payment

import android.content.Context

class RepositoryProvider(
    private val contextProvider: dagger.internal.Factory<Context>,
    private val featuresHandlerProvider: javax.inject.Provider<RemoteFlagsHolder>,
    private val sPayDataContractProvider: javax.inject.Provider<SPayDataContract>,
    private val userIdManagerProvider: javax.inject.Provider<PaymentMarker>,
    private val gaProvider: EmptyMarkerProvider,
    private val appNameUtilProvider: AppNameUtilFactory,
) : dagger.internal.Factory<MetricFacade> {
    override fun get(): MetricFacade {
        val context = contextProvider.get()
        val remoteFlagsHolder = featuresHandlerProvider.get()
        val dataContract = sPayDataContractProvider.get()
        val userIdManager = userIdManagerProvider.get()
        // The cast throws ClassCastException if gaProvider yields anything other than an
        // EmptyMarker.
        val client = dagger.internal.Preconditions.checkNotNullFromProvides(gaProvider.get() as EmptyMarker)
        // The app name util is cast the same way but gets no provides check of its own.
        val appNameUtil = appNameUtilProvider.get() as AppNameUtil

        return dagger.internal.Preconditions.checkNotNullFromProvides(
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
