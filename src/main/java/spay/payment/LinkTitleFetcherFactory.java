/*
 * Dagger factory that builds a new LinkTitleFetcher on every get, pulling a LazyNetworkModule and
 * an SPayDataContract from its two providers at that moment.
 */
package spay.payment;

public final class LinkTitleFetcherFactory implements dagger.internal.Factory {
    public final javax.inject.Provider networkModuleProvider;
    public final javax.inject.Provider dataContractProvider;

    public LinkTitleFetcherFactory(
        javax.inject.Provider networkModuleProvider,
        javax.inject.Provider dataContractProvider
    ) {
        this.networkModuleProvider = networkModuleProvider;
        this.dataContractProvider = dataContractProvider;
    }

    @Override
    public final Object get() {
        // The casts fail with ClassCastException if a provider yields a different type.
        LazyNetworkModule networkModule = (LazyNetworkModule) networkModuleProvider.get();
        SPayDataContract dataContract = (SPayDataContract) dataContractProvider.get();
        return new LinkTitleFetcher(networkModule, dataContract);
    }
}
