/*
 * Acts as a Dagger factory that builds a new SPayBnplViewModel on every get call. It takes one
 * object from each of the seven providers stored at construction and casts each to the matching
 * constructor parameter type. Nothing is cached here, so each call creates a new view model and
 * calls get once on every provider.
 */
package spay.payment;

public final class SPayBnplViewModelProvider implements dagger.internal.Factory {

    public final RepositoryProvider repositoryProvider;

    public final javax.inject.Provider dataContractProvider;

    public final javax.inject.Provider storageProvider;

    public final javax.inject.Provider reducerProvider;

    public final javax.inject.Provider remoteFlagsProvider;

    public final javax.inject.Provider sessionProvider;

    public final LinkTitleFetcherFactory linkTitleProvider;

    public SPayBnplViewModelProvider(RepositoryProvider mainRepository, javax.inject.Provider sPayDataContract, javax.inject.Provider storage, javax.inject.Provider reducer, javax.inject.Provider remoteFlagsHolder, javax.inject.Provider session, LinkTitleFetcherFactory linkTitleProvider) {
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
        // The repository provider's object is cast to MetricFacade and the session provider's to
        // SessionData. A provider that yields a different type fails here with ClassCastException.
        return new SPayBnplViewModel((MetricFacade) repositoryProvider.get(), (SPayDataContract) dataContractProvider.get(), (SPayStorage) storageProvider.get(),
                (SdkReducer) reducerProvider.get(), (RemoteFlagsHolder) remoteFlagsProvider.get(), (SessionData) sessionProvider.get(), (LinkTitleFetcher) linkTitleProvider.get());
    }
}
