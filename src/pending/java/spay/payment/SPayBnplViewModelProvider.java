package spay.payment;

/**
 * Builds a new SPayBnplViewModel on every get(), asking each provider for its dependency at that
 * moment.
 */
public final class SPayBnplViewModelProvider implements q7.d_2 {

    public final RepositoryProvider repositoryProvider;

    public final r8.a_2 dataContractProvider;

    public final r8.a_2 storageProvider;

    public final r8.a_2 reducerProvider;

    public final r8.a_2 remoteFlagsProvider;

    public final r8.a_2 sessionProvider;

    public final LinkTitleFetcherProvider linkTitleProvider;

    public SPayBnplViewModelProvider(RepositoryProvider mainRepository, r8.a_2 sPayDataContract, r8.a_2 storage, r8.a_2 reducer, r8.a_2 remoteFlagsHolder, r8.a_2 session, LinkTitleFetcherProvider linkTitleProvider) {
        this.repositoryProvider = mainRepository;
        this.dataContractProvider = sPayDataContract;
        this.storageProvider = storage;
        this.reducerProvider = reducer;
        this.remoteFlagsProvider = remoteFlagsHolder;
        this.sessionProvider = session;
        this.linkTitleProvider = linkTitleProvider;
    }

    @Override
    public Object get() {
        // The casts must follow the view model's constructor order. A provider returning another
        // type fails here with ClassCastException.
        return new SPayBnplViewModel((MetricFacade) repositoryProvider.get(), (SPayDataContract) dataContractProvider.get(), (SPayStorage) storageProvider.get(),
                (SdkReducer) reducerProvider.get(), (RemoteFlagsHolder) remoteFlagsProvider.get(), (SessionHolder) sessionProvider.get(), (LinkTitleFetcher) linkTitleProvider.get());
    }
}
