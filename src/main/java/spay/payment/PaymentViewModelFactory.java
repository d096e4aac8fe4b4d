/*
 * Dagger factory that assembles a PaymentViewModel from seven injected providers. The constructor
 * only stores the providers, and nothing is resolved until get() runs. Each call to get() asks
 * every provider once and passes the seven results to the view model constructor in a fixed order.
 */
package spay.payment;

public final class PaymentViewModelFactory implements dagger.internal.Factory<PaymentViewModel> {
    /**
     * Typed as RepositoryProvider rather than javax.inject.Provider, yet get() still casts its
     * result to MetricFacade.
     */
    public final RepositoryProvider metricFacadeProvider;
    public final javax.inject.Provider dataContractProvider;
    public final javax.inject.Provider reducerProvider;
    public final javax.inject.Provider helperManagerProvider;
    public final javax.inject.Provider remoteFlagsHolderProvider;
    public final javax.inject.Provider storageProvider;
    public final javax.inject.Provider configRepositoryProvider;

    public PaymentViewModelFactory(
        RepositoryProvider metricFacadeProvider,
        javax.inject.Provider dataContractProvider,
        javax.inject.Provider reducerProvider,
        javax.inject.Provider helperManagerProvider,
        javax.inject.Provider remoteFlagsHolderProvider,
        javax.inject.Provider storageProvider,
        javax.inject.Provider configRepositoryProvider
    ) {
        this.metricFacadeProvider = metricFacadeProvider;
        this.dataContractProvider = dataContractProvider;
        this.reducerProvider = reducerProvider;
        this.helperManagerProvider = helperManagerProvider;
        this.remoteFlagsHolderProvider = remoteFlagsHolderProvider;
        this.storageProvider = storageProvider;
        this.configRepositoryProvider = configRepositoryProvider;
    }

    /**
     * Each call builds a new PaymentViewModel. Whether the dependencies are shared between view
     * models depends on how each provider is scoped. Because the providers are raw types, every
     * result is cast, so a provider bound to the wrong type throws ClassCastException here, when
     * get() runs, not when the factory is built.
     */
    @Override
    public final PaymentViewModel get() {
        MetricFacade metricFacade = (MetricFacade) metricFacadeProvider.get();
        SPayDataContract dataContract = (SPayDataContract) dataContractProvider.get();
        SdkReducer reducer = (SdkReducer) reducerProvider.get();
        HelperManager helperManager = (HelperManager) helperManagerProvider.get();
        RemoteFlagsHolder remoteFlags = (RemoteFlagsHolder) remoteFlagsHolderProvider.get();
        SPayStorage storage = (SPayStorage) storageProvider.get();
        SdkConfigRepository configRepository = (SdkConfigRepository) configRepositoryProvider.get();
        return new PaymentViewModel(metricFacade, dataContract, reducer, helperManager, remoteFlags, storage, configRepository);
    }
}
