package spay.payment

/**
 * The SDK was started again without a merchant config and none was kept to report that to.
 */
object MerchantConfigMissingError : IllegalStateException("SPaySdkApp was never initialized with a merchant config")
