/*
 * Dagger factory that creates a new LogoutViewModel on each get call from four providers fixed at
 * construction.
 */
package spay.payment;

public final class LogoutViewModelProvider implements dagger.internal.Factory {

    public final RepositoryProvider factoryProvider;

    public final javax.inject.Provider contextProvider;

    public final javax.inject.Provider repositoryProvider;

    public final javax.inject.Provider serviceProvider;

    public LogoutViewModelProvider(RepositoryProvider factory, javax.inject.Provider context, javax.inject.Provider repository, javax.inject.Provider service) {
        this.factoryProvider = factory;
        this.contextProvider = context;
        this.repositoryProvider = repository;
        this.serviceProvider = service;
    }

    @Override
    public Object get() {
        // Each provider feeds one argument: factoryProvider gives the MetricFacade,
        // contextProvider the SPayDataContract, repositoryProvider the SdkReducer, and
        // serviceProvider the SdkConfigRepository.
        return new LogoutViewModel((MetricFacade) factoryProvider.get(), (SPayDataContract) contextProvider.get(), (SdkReducer) repositoryProvider.get(), (SdkConfigRepository) serviceProvider.get());
    }
}
