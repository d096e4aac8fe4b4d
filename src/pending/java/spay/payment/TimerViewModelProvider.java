package spay.payment;

/**
 * Builds a new TimerViewModel per get(), fetching its four dependencies in constructor order.
 */
public final class TimerViewModelProvider implements q7.d_2 {

    public final RepositoryProvider repositoryProvider;

    public final r8.a_2 dataContractProvider;

    public final AppRecordProvider appRecordProvider;

    public final r8.a_2 reducerProvider;

    public TimerViewModelProvider(RepositoryProvider mainRepository, r8.a_2 sPayDataContract, AppRecordProvider appRecord, r8.a_2 reducer) {
        this.repositoryProvider = mainRepository;
        this.dataContractProvider = sPayDataContract;
        this.appRecordProvider = appRecord;
        this.reducerProvider = reducer;
    }

    @Override
    public Object get() {
        return new TimerViewModel((MetricFacade) repositoryProvider.get(), (SPayDataContract) dataContractProvider.get(),
                (AppRecord) appRecordProvider.get(), (SdkReducer) reducerProvider.get());
    }
}
