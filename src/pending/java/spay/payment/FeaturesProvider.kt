package spay.payment

/**
 * Factory that assembles a HelperManager from four injected providers.
 */
class FeaturesProvider(
    private val featuresHandlerProvider: r8.a_2<FeaturesHandler>,
    private val sPayDataContractProvider: r8.a_2<SPayDataContract>,
    private val sPayStorageProvider: r8.a_2<SPayStorage>,
    private val sPayMerchantOptionsProvider: r8.a_2<SPaySdkMerchantOptionsRepository>
) : q7.d_2<HelperManager> {
    /**
     * Each call queries all four providers again; whether instances are shared depends on those
     * providers.
     */
    override fun get(): HelperManager {
        val featuresHandler = featuresHandlerProvider.get()
        val sPayDataContract = sPayDataContractProvider.get()
        val sPayStorage = sPayStorageProvider.get()
        val sPaySdkMerchantOptionsRepository = sPayMerchantOptionsProvider.get()
        return q7.i_2.e(
            HelperManager(
                featuresHandler,
                sPayDataContract,
                sPayStorage,
                sPaySdkMerchantOptionsRepository
            )
        )
    }
}
