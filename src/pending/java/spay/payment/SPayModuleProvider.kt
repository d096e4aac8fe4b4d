package spay.payment

internal class SPayModuleProvider(
    private val sPayDataSource: r8.a_2<SdkApi>,
    private val sPayDataContract: r8.a_2<SPayDataContract>,
    private val featuresHandler: r8.a_2<RemoteFlagsHolder>,
    private val metricFacade: RepositoryProvider,
    private val module: ToProvider,
) : q7.d_2<SPayRepository> {

    /**
     * Each call constructs a new SPayRepositoryImpl and reads every provider again.
     */
    override fun get(): SPayRepository {
        // Two separate NetworkErrorHandlerImpl instances are created: one goes through q7.i_2.e
        // and one is passed directly.
        return q7.i_2.e(
            SPayRepositoryImpl(
                sPayDataSource = this.sPayDataSource.get(),
                sPayDataContract = this.sPayDataContract.get(),
                featuresHandler = this.featuresHandler.get(),
                metricFacade = this.metricFacade.get(),
                networkErrorHandler = q7.i_2.e(NetworkErrorHandlerImpl()),
                networkErrorHandlerImpl = NetworkErrorHandlerImpl(),
                apiResponseErrorHandlerImpl = LteCellRecord(),
            )
        )
    }
}
