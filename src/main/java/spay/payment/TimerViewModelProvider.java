/*
 * Acts as a Dagger factory that creates a new TimerViewModel on every get call. It draws on four
 * providers stored at construction: metrics, data contract, the use case that restores a session
 * id, and the reducer.
 */
package spay.payment;

public final class TimerViewModelProvider implements dagger.internal.Factory {

    public final RepositoryProvider repositoryProvider;

    public final javax.inject.Provider dataContractProvider;

    public final javax.inject.Provider restoreSessionIdProvider;

    public final javax.inject.Provider reducerProvider;

    public TimerViewModelProvider(RepositoryProvider mainRepository, javax.inject.Provider sPayDataContract, javax.inject.Provider restoreSessionIdUseCase, javax.inject.Provider reducer) {
        this.repositoryProvider = mainRepository;
        this.dataContractProvider = sPayDataContract;
        this.restoreSessionIdProvider = restoreSessionIdUseCase;
        this.reducerProvider = reducer;
    }

    @Override
    public Object get() {
        // Each provider is queried once per call and its result cast to the parameter type, so a
        // provider of the wrong type fails here.
        return new TimerViewModel((MetricFacade) repositoryProvider.get(), (SPayDataContract) dataContractProvider.get(),
                (RestoreSessionIdUseCase) restoreSessionIdProvider.get(), (SdkReducer) reducerProvider.get());
    }
}
