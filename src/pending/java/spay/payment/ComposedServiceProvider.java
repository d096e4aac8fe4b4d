package spay.payment;

/**
 * Each get() builds a new SdkInteractor from four freshly resolved dependencies.
 */
public final class ComposedServiceProvider implements q7.d_2 {
    public final RepositoryProvider sessionProvider;
    public final r8.a_2 cardsProvider;
    public final r8.a_2 bonusProvider;
    public final r8.a_2 tokenProvider;

    public ComposedServiceProvider(
        RepositoryProvider sessionProvider,
        r8.a_2 cardsProvider,
        r8.a_2 bonusProvider,
        r8.a_2 tokenProvider
    ) {
        this.sessionProvider = sessionProvider;
        this.cardsProvider = cardsProvider;
        this.bonusProvider = bonusProvider;
        this.tokenProvider = tokenProvider;
    }

    @Override
    public final Object get() {
        // Field names mislead: sessionProvider yields MetricFacade, cardsProvider the contract,
        // bonusProvider the reducer, tokenProvider the storage.
        MetricFacade metricFacade = (MetricFacade) sessionProvider.get();
        SPayDataContract dataContract = (SPayDataContract) cardsProvider.get();
        SdkReducer reducer = (SdkReducer) bonusProvider.get();
        SPayStorage storage = (SPayStorage) tokenProvider.get();
        return new SdkInteractor(metricFacade, dataContract, reducer, storage);
    }
}
