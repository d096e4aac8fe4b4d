/*
 * Dagger factory that builds a new WebViewViewModel on every get() from four injected sources,
 * which the constructor only stores and get() resolves.
 */
package spay.payment;

import javax.inject.Provider;

import dagger.internal.Factory;

public final class ViewModelProvider implements Factory {

    public final RepositoryProvider repositoryProvider;
    public final Provider sPayDataContractProvider;
    public final Provider sPaySdkReducerProvider;
    public final Provider sPayStorageProvider;

    public ViewModelProvider(RepositoryProvider repositoryProvider,
            Provider sPayDataContractProvider,
            Provider sPaySdkReducerProvider,
            Provider sPayStorageProvider) {
        this.repositoryProvider = repositoryProvider;
        this.sPayDataContractProvider = sPayDataContractProvider;
        this.sPaySdkReducerProvider = sPaySdkReducerProvider;
        this.sPayStorageProvider = sPayStorageProvider;
    }

    @Override
    public Object get() {
        // Sources are asked in this order and cast at once; a wrong-typed result throws
        // ClassCastException before the later sources are called.
        MetricFacade metricFacade = (MetricFacade) repositoryProvider.get();
        SPayDataContract sPayDataContract = (SPayDataContract) sPayDataContractProvider.get();
        SdkReducer sdkReducer = (SdkReducer) sPaySdkReducerProvider.get();
        SPayStorage sPayStorage = (SPayStorage) sPayStorageProvider.get();
        // Arguments go positionally, in the order the sources were read.
        return new WebViewViewModel(metricFacade, sPayDataContract, sdkReducer, sPayStorage);
    }

}
