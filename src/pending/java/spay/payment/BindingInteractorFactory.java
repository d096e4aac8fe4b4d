/*
 * Dagger factory that assembles a new BindingInteractor on each get from five sources: metric
 * facade, data contract, binding repository, reducer and storage. Every source is queried at call
 * time and its value cast to the type the constructor needs, so whether instances are shared
 * depends on how each provider is bound.
 */
package spay.payment;

public final class BindingInteractorFactory implements dagger.internal.Factory {
    public final RepositoryProvider metricFacadeProvider;
    public final javax.inject.Provider dataContractProvider;
    public final BindingRepositoryFactory bindingRepositoryFactory;
    public final javax.inject.Provider reducerProvider;
    public final javax.inject.Provider storageProvider;

    public BindingInteractorFactory(
        RepositoryProvider metricFacadeProvider,
        javax.inject.Provider dataContractProvider,
        BindingRepositoryFactory bindingRepositoryFactory,
        javax.inject.Provider reducerProvider,
        javax.inject.Provider storageProvider
    ) {
        this.metricFacadeProvider = metricFacadeProvider;
        this.dataContractProvider = dataContractProvider;
        this.bindingRepositoryFactory = bindingRepositoryFactory;
        this.reducerProvider = reducerProvider;
        this.storageProvider = storageProvider;
    }

    @Override
    public final Object get() {
        MetricFacade metricFacade = (MetricFacade) metricFacadeProvider.get();
        SPayDataContract dataContract = (SPayDataContract) dataContractProvider.get();
        // The repository comes from a BindingRepositoryFactory rather than a javax Provider, but
        // it is read the same way through get.
        BindingRepository bindingRepository = (BindingRepository) bindingRepositoryFactory.get();
        SdkReducer reducer = (SdkReducer) reducerProvider.get();
        SPayStorage storage = (SPayStorage) storageProvider.get();
        return new BindingInteractor(metricFacade, dataContract, bindingRepository, reducer, storage);
    }
}
