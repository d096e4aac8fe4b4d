/*
 * Builds a PaymentViewModel for Dagger. Each get call pulls every dependency from its provider or
 * factory and creates a fresh FraudMonResultHandler. Whether the other dependencies are shared or
 * new instances depends on their providers.
 */
package spay.payment

import dagger.internal.Factory
import javax.inject.Provider

internal class PaymentViewModelFactory2(
    private val sPayRepositoryProvider: SPayRepositoryFactory,
    private val sPaySdkReducerProvider: Provider<SdkReducer>,
    private val featuresHandlerProvider: Provider<FeaturesHandler>,
    private val sPayDataContractProvider: Provider<SPayDataContract>,
    private val getDeviceInfoUseCaseProvider: GetDeviceInfoUseCaseFactory,
    module: ViewModelModule,
) : Factory<PaymentViewModel> {

    /**
     * Dependencies are fetched in the same order as the constructor parameters. Each call to get
     * therefore produces a separate view model.
     */
    override fun get(): PaymentViewModel {
        val sPayRepository = this.sPayRepositoryProvider.get()
        val sPaySdkReducer = this.sPaySdkReducerProvider.get()
        val featuresHandler = this.featuresHandlerProvider.get()
        val sPayDataContract = this.sPayDataContractProvider.get()
        val getDeviceInfoUseCase = this.getDeviceInfoUseCaseProvider.get()
        // A new handler is created for every view model
        val fraudMonResultHandler = FraudMonResultHandler()

        // Named arguments bind each dependency to its matching parameter, so reordering the
        // constructor cannot mix them up.
        return PaymentViewModel(
            sPayRepository = sPayRepository,
            sPaySdkReducer = sPaySdkReducer,
            featuresHandler = featuresHandler,
            sPayDataContract = sPayDataContract,
            getDeviceInfoUseCase = getDeviceInfoUseCase,
            fraudMonResultHandler = fraudMonResultHandler
        )
    }
}
