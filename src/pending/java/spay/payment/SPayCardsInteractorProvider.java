package spay.payment;

/**
 * Builds a new SPayCardsInteractor on each get(). The card collection comes from collector.get(),
 * the rest from the stored providers.
 */
public final class SPayCardsInteractorProvider implements q7.d_2 {

    public final SPayBnplInteractorProvider interactorProvider;

    public final r8.a_2 reducerProvider;

    public final r8.a_2 dataContractProvider;

    public final Collector collector;

    public final r8.a_2 remoteFlagsProvider;

    public final r8.a_2 uiMapperProvider;

    public final r8.a_2 storageProvider;

    public SPayCardsInteractorProvider(SPayBnplInteractorProvider interactorProvider, r8.a_2 reducerProvider, r8.a_2 sPayDataContractProvider, Collector collector, r8.a_2 remoteFlagsHolderProvider, r8.a_2 uiMapperProvider, r8.a_2 sPayStorageProvider) {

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
        // The order must match the interactor constructor. The first provider supplies the
        // list-of-cards use case despite its field name.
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
