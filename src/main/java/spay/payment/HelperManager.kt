package spay.payment

/**
 * Chooses the order screen's helper scenario. The merchant's helper options are held by no file
 * yet (the SDK's start, part S4), so every load runs the default card scenario.
 */
class HelperManager(
    val featuresHandler: FeaturesHandler,
    val sPayDataContract: SPayDataContract,
    val sPayStorage: SPayStorage,
    val sPaySdkMerchantOptionsRepository: SPaySdkMerchantOptionsRepository,
) {
    fun getHelperScenario(bnplOutcome: BnplOutcomeSuccess?): CardStateBase = DefaultCardState.INSTANCE
}
