/*
 * Dagger factory that creates a new SPayCardsInteractor on every get call. It draws one object
 * from each of seven sources set in the constructor. The argument order in get follows the
 * interactor's constructor, which matches the order of the fields.
 */
package spay.payment;

public final class SPayCardsInteractorProvider implements dagger.internal.Factory {

    public final SPayBnplInteractorProvider interactorProvider;

    public final javax.inject.Provider reducerProvider;

    public final javax.inject.Provider dataContractProvider;

    public final Collector collector;

    public final javax.inject.Provider remoteFlagsProvider;

    public final javax.inject.Provider uiMapperProvider;

    public final javax.inject.Provider storageProvider;

    public SPayCardsInteractorProvider(SPayBnplInteractorProvider interactorProvider, javax.inject.Provider reducerProvider, javax.inject.Provider sPayDataContractProvider, Collector collector, javax.inject.Provider remoteFlagsHolderProvider, javax.inject.Provider uiMapperProvider, javax.inject.Provider sPayStorageProvider) {

        this.interactorProvider = interactorProvider;
        this.reducerProvider = reducerProvider;
        this.dataContractProvider = sPayDataContractProvider;
        this.collector = collector;
        this.remoteFlagsProvider = remoteFlagsHolderProvider;
        this.uiMapperProvider = uiMapperProvider;
        this.storageProvider = sPayStorageProvider;
    }

    @Override
    public Object get() {
        // interactorProvider supplies the GetListOfCardsUseCase and collector supplies the
        // CardCollection. Every result is cast, so a source yielding another type fails here with
        // ClassCastException. Each call asks each source exactly once.
        return new SPayCardsInteractor((GetListOfCardsUseCase) interactorProvider.get(),
                (SdkReducer) reducerProvider.get(),
                (SPayDataContract) dataContractProvider.get(),
                (CardCollection) collector.get(),
                (RemoteFlagsHolder) remoteFlagsProvider.get(),
                (CardsUiMapper) uiMapperProvider.get(),
                (SPayStorage) storageProvider.get()
        );
    }
}
