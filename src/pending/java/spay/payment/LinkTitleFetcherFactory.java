package spay.payment;

public final class LinkTitleFetcherFactory implements q7.d_2 {
    public final r8.a_2 networkModuleProvider;
    public final r8.a_2 dataContractProvider;

    public LinkTitleFetcherFactory(
        r8.a_2 networkModuleProvider,
        r8.a_2 dataContractProvider
    ) {
        this.networkModuleProvider = networkModuleProvider;
        this.dataContractProvider = dataContractProvider;
    }

    @Override
    public final Object get() {
        // Both providers are resolved on every call; a wrong type fails with ClassCastException.
        NetworkModule networkModule = (NetworkModule) networkModuleProvider.get();
        SPayDataContract dataContract = (SPayDataContract) dataContractProvider.get();
        // A new LinkTitleFetcher is built on each call.
        return new LinkTitleFetcher(networkModule, dataContract);
    }
}
