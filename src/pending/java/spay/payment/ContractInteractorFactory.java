package spay.payment;

public final class ContractInteractorFactory implements q7.d_2 {
    public final RepositoryProvider metricFacadeProvider;
    public final r8.a_2 dataContractProvider;
    public final r8.a_2 reducerProvider;

    /**
     * Constructor order differs from the fields: the metric provider comes last, so positional
     * callers must follow this order.
     */
    public ContractInteractorFactory(
        r8.a_2 dataContractProvider,
        r8.a_2 reducerProvider,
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
        // Each get() builds a new ContractInteractor.
        return new ContractInteractor(metricFacade, dataContract, reducer);
    }
}
