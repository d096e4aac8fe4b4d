package spay.payment;

/**
 * Builds a new SyncJob2 per get() from four providers, passed in constructor order.
 */
public final class SyncJobProvider implements q7.d_2 {

    public final RepositoryProvider repositoryProvider;

    public final r8.a_2 dataContractProvider;

    public final r8.a_2 reducerProvider;

    public final r8.a_2 storageProvider;

    public SyncJobProvider(RepositoryProvider mainRepository, r8.a_2 sPayDataContract, r8.a_2 reducer, r8.a_2 storage) {
        this.repositoryProvider = mainRepository;
        this.dataContractProvider = sPayDataContract;
        this.reducerProvider = reducer;
        this.storageProvider = storage;
    }

    @Override
    public Object get() {
        return new SyncJob2((MetricFacade) repositoryProvider.get(), (SPayDataContract) dataContractProvider.get(),
                (SdkReducer) reducerProvider.get(), (SPayStorage) storageProvider.get());
    }
}
