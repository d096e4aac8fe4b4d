package spay.payment

import spay.sdk.api.SPaySdkInitConfig

/**
 * Chooses the order screen's helper scenario. The merchant's helper options are held by no file
 * yet (the SDK's start), so every load runs the default card scenario.
 */
class HelperManager(
    val featuresHandler: FeaturesHandler,
    val sPayDataContract: SPayDataContract,
    val sPayStorage: SPayStorage,
    val sPaySdkMerchantOptionsRepository: SPaySdkMerchantOptionsRepository,
) {
    /** The merchant's helper config (SPaySdkApp.initialize); none means no helper. */
    val config: SPaySdkInitConfig.HelperConfig
        get() = (sPaySdkMerchantOptionsRepository as SdkInitHolder).initConfig?.helperConfig ?: SPaySdkInitConfig.HelperConfig(false)

    fun getHelperScenario(bnplOutcome: BnplOutcomeSuccess?): CardStateBase = DefaultCardState.INSTANCE
}
