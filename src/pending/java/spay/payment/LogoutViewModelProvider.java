package spay.payment;

public final class LogoutViewModelProvider implements q7.d_2 {

    public final RepositoryProvider factoryProvider;

    public final r8.a_2 contextProvider;

    public final r8.a_2 repositoryProvider;

    public final r8.a_2 serviceProvider;

    public LogoutViewModelProvider(RepositoryProvider factory, r8.a_2 context, r8.a_2 repository, r8.a_2 service) {
        this.factoryProvider = factory;
        this.contextProvider = context;
        this.repositoryProvider = repository;
        this.serviceProvider = service;
    }

    @Override
    public Object get() {
        // Field names do not match the supplied types. contextProvider gives the data contract,
        // repositoryProvider the reducer, and serviceProvider the config repository.
        return new LogoutViewModel((MetricFacade) factoryProvider.get(), (SPayDataContract) contextProvider.get(), (SdkReducer) repositoryProvider.get(), (SdkConfigRepository) serviceProvider.get());
    }
}
