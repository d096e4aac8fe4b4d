/*
 * Dagger factory that creates a ContractInteractor on each get from a metric facade, a data
 * contract and a reducer, each taken from its provider at call time.
 */
package spay.payment;

public final class ContractInteractorFactory implements dagger.internal.Factory {
    public final RepositoryProvider metricFacadeProvider;
    public final javax.inject.Provider dataContractProvider;
    public final javax.inject.Provider reducerProvider;

    /**
     * The constructor's parameter order differs from the field order: the metric facade provider
     * comes last, so callers must pass it third.
     */
    public ContractInteractorFactory(
        javax.inject.Provider dataContractProvider,
        javax.inject.Provider reducerProvider,
        RepositoryProvider metricFacadeProvider
    ) {
        this.metricFacadeProvider = metricFacadeProvider;
        this.dataContractProvider = dataContractProvider;
        this.reducerProvider = reducerProvider;
    }

    @Override
    public final Object get() {
        MetricFacade metricFacade = (MetricFacade) metricFacadeProvider.get();
        SPayDataContract dataContract = (SPayDataContract) dataContractProvider.get();
        SdkReducer reducer = (SdkReducer) reducerProvider.get();
        return new ContractInteractor(metricFacade, dataContract, reducer);
    }
}
