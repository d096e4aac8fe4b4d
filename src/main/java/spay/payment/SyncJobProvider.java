/*
 * Acts as a Dagger factory whose four providers are set once in the constructor and read on every
 * get call.
 */
package spay.payment;

/**
 * Builds a new WebViewViewModel per get() from four providers, passed in constructor order.
 */
public final class SyncJobProvider implements dagger.internal.Factory {

    public final RepositoryProvider repositoryProvider;

    public final javax.inject.Provider dataContractProvider;

    public final javax.inject.Provider reducerProvider;

    public final javax.inject.Provider storageProvider;

    public SyncJobProvider(RepositoryProvider mainRepository, javax.inject.Provider sPayDataContract, javax.inject.Provider reducer, javax.inject.Provider storage) {
        this.repositoryProvider = mainRepository;
        this.dataContractProvider = sPayDataContract;
        this.reducerProvider = reducer;
        this.storageProvider = storage;
    }

    @Override
    public Object get() {
        // The repository provider's object becomes the MetricFacade argument. Reducer and storage
        // go in third and fourth place, matching the field order. Each result is cast, so a
        // provider of the wrong type fails here with ClassCastException.
        return new WebViewViewModel((MetricFacade) repositoryProvider.get(), (SPayDataContract) dataContractProvider.get(),
                (SdkReducer) reducerProvider.get(), (SPayStorage) storageProvider.get());
    }
}
