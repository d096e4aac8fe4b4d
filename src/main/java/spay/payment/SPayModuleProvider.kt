/*
 * A Dagger factory whose get() builds an SPayRepositoryImpl from the three providers, the metric
 * repository provider and freshly made error handlers, and checks that the result is non-null.
 */
package spay.payment

internal class SPayModuleProvider(
    private val sPayDataSource: javax.inject.Provider<SdkGatewayApi>,
    private val sPayDataContract: javax.inject.Provider<SPayDataContract>,
    private val featuresHandler: javax.inject.Provider<RemoteFlagsHolder>,
    private val metricFacade: RepositoryProvider,
) : dagger.internal.Factory<SPayRepository> {

    /**
     * Nothing is cached, so every get() builds a new repository along with new error handlers.
     */
    override fun get(): SPayRepository {
        // Two separate NetworkErrorHandlerImpl instances are created: one goes through Preconditions.checkNotNullFromProvides
        // and one is passed directly.
        return dagger.internal.Preconditions.checkNotNullFromProvides(
            SPayRepositoryImpl(
                sPayDataSource = this.sPayDataSource.get(),
                sPayDataContract = this.sPayDataContract.get(),
                featuresHandler = this.featuresHandler.get(),
                metricFacade = this.metricFacade.get(),
                networkErrorHandler = dagger.internal.Preconditions.checkNotNullFromProvides(NetworkErrorHandlerImpl()),
                networkErrorHandlerImpl = NetworkErrorHandlerImpl(),
                apiResponseErrorHandlerImpl = ApiResponseErrorHandlerImpl(),
            )
        )
    }
}
