/*
 * Dagger factory that builds a HelperManager from four injected providers. Each get() call pulls
 * one value from every provider and passes them, in constructor order, to a new HelperManager.
 */
package spay.payment

class FeaturesProvider(
    private val featuresHandlerProvider: javax.inject.Provider<FeaturesHandler>,
    private val sPayDataContractProvider: javax.inject.Provider<SPayDataContract>,
    private val sPayStorageProvider: javax.inject.Provider<SPayStorage>,
    private val sPayMerchantOptionsProvider: javax.inject.Provider<SPaySdkMerchantOptionsRepository>
) : dagger.internal.Factory<HelperManager> {
    override fun get(): HelperManager {
        val featuresHandler = featuresHandlerProvider.get()
        val sPayDataContract = sPayDataContractProvider.get()
        val sPayStorage = sPayStorageProvider.get()
        val sPaySdkMerchantOptionsRepository = sPayMerchantOptionsProvider.get()
        // checkNotNullFromProvides throws when given null; a constructor result is never null, so
        // this returns the new instance.
        return dagger.internal.Preconditions.checkNotNullFromProvides(
            HelperManager(
                featuresHandler,
                sPayDataContract,
                sPayStorage,
                sPaySdkMerchantOptionsRepository
            )
        )
    }
}
