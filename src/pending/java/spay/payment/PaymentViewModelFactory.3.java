package spay.payment;

/**
 * Builds a new PaymentViewModel on every get(), resolving all seven providers at that moment.
 */
public final class PaymentViewModelFactory implements q7.d_2 {
    public final RepositoryProvider metricFacadeProvider;
    public final r8.a_2 dataContractProvider;
    public final r8.a_2 reducerProvider;
    public final r8.a_2 helperManagerProvider;
    public final r8.a_2 remoteFlagsHolderProvider;
    public final r8.a_2 storageProvider;
    public final r8.a_2 configRepositoryProvider;

    public PaymentViewModelFactory(
        RepositoryProvider metricFacadeProvider,
        r8.a_2 dataContractProvider,
        r8.a_2 reducerProvider,
        r8.a_2 helperManagerProvider,
        r8.a_2 remoteFlagsHolderProvider,
        r8.a_2 storageProvider,
        r8.a_2 configRepositoryProvider
    ) {
        this.metricFacadeProvider = metricFacadeProvider;
        this.dataContractProvider = dataContractProvider;
        this.reducerProvider = reducerProvider;
        this.helperManagerProvider = helperManagerProvider;
        this.remoteFlagsHolderProvider = remoteFlagsHolderProvider;
        this.storageProvider = storageProvider;
        this.configRepositoryProvider = configRepositoryProvider;
    }

    @Override
    public final Object get() {
        // Providers are read in constructor argument order; keep the two in step when adding one.
        MetricFacade metricFacade = (MetricFacade) metricFacadeProvider.get();
        SPayDataContract dataContract = (SPayDataContract) dataContractProvider.get();
        SdkReducer reducer = (SdkReducer) reducerProvider.get();
        HelperManager helperManager = (HelperManager) helperManagerProvider.get();
        RemoteFlagsHolder remoteFlags = (RemoteFlagsHolder) remoteFlagsHolderProvider.get();
        SPayStorage storage = (SPayStorage) storageProvider.get();
        // A provider yielding another type fails here with ClassCastException, before the view
        // model exists.
        SdkConfigRepository configRepository = (SdkConfigRepository) configRepositoryProvider.get();
        return new PaymentViewModel(metricFacade, dataContract, reducer, helperManager, remoteFlags, storage, configRepository);
    }
}
