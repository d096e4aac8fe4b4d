/*
 * Dagger factory that builds a new SdkInteractor on each get, reading its four providers in field
 * order.
 */
package spay.payment;

public final class ComposedServiceProvider implements dagger.internal.Factory {
    public final RepositoryProvider sessionProvider;
    public final javax.inject.Provider cardsProvider;
    public final javax.inject.Provider bonusProvider;
    public final javax.inject.Provider tokenProvider;

    public ComposedServiceProvider(
        RepositoryProvider sessionProvider,
        javax.inject.Provider cardsProvider,
        javax.inject.Provider bonusProvider,
        javax.inject.Provider tokenProvider
    ) {
        this.sessionProvider = sessionProvider;
        this.cardsProvider = cardsProvider;
        this.bonusProvider = bonusProvider;
        this.tokenProvider = tokenProvider;
    }

    @Override
    public final Object get() {
        // Each field supplies one constructor argument: sessionProvider gives the MetricFacade,
        // cardsProvider the SPayDataContract, bonusProvider the SdkReducer and tokenProvider the
        // SPayStorage.
        MetricFacade metricFacade = (MetricFacade) sessionProvider.get();
        SPayDataContract dataContract = (SPayDataContract) cardsProvider.get();
        SdkReducer reducer = (SdkReducer) bonusProvider.get();
        SPayStorage storage = (SPayStorage) tokenProvider.get();
        return new SdkInteractor(metricFacade, dataContract, reducer, storage);
    }
}
