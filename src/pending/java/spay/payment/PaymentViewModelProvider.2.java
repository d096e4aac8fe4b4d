/*
 * Factory that builds a new PaymentViewModel on each get call. It takes one object from each of
 * seven providers stored at construction and casts it to the matching constructor parameter.
 */
package spay.payment;

public final class PaymentViewModelProvider implements q7.d_2 {

    public final RepositoryProvider repositoryProvider;

    public final r8.a_2 dataContractProvider;

    public final PaymentRepositoryProvider paymentRepositoryProvider;

    public final r8.a_2 reducerProvider;

    public final r8.a_2 storageProvider;

    public final r8.a_2 remoteFlagsProvider;

    public final r8.a_2 sessionProvider;

    public PaymentViewModelProvider(RepositoryProvider serviceMonitoring, r8.a_2 sPayDataContractProvider, PaymentRepositoryProvider paymentRepository, r8.a_2 reducerProvider, r8.a_2 storageProvider, r8.a_2 remoteFlagsHolderProvider, r8.a_2 sessionProvider) {

        this.repositoryProvider = serviceMonitoring;
        this.dataContractProvider = sPayDataContractProvider;
        this.paymentRepositoryProvider = paymentRepository;
        this.reducerProvider = reducerProvider;
        this.storageProvider = storageProvider;
        this.remoteFlagsProvider = remoteFlagsHolderProvider;
        this.sessionProvider = sessionProvider;
    }

    @Override
    public Object get() {
        // The monitoring provider's object becomes the MetricFacade and the session provider's the
        // SessionHolder. A provider that yields another type fails here with ClassCastException.
        // Nothing is cached, so every call creates a new view model.
        return new PaymentViewModel((MetricFacade) repositoryProvider.get(), (SPayDataContract) dataContractProvider.get(),
                (PaymentRepository) paymentRepositoryProvider.get(), (SdkReducer) reducerProvider.get(),
                (SPayStorage) storageProvider.get(), (RemoteFlagsHolder) remoteFlagsProvider.get(), (SessionHolder) sessionProvider.get());
    }
}
