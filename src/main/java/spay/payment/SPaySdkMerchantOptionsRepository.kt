package spay.payment

/**
 * The options a merchant set when it started the SDK.
 */
interface SPaySdkMerchantOptionsRepository
