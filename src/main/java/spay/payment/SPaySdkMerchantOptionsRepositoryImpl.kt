package spay.payment

import spay.sdk.api.SPaySdkInitConfig

/** The merchant options under the names their callers cast them to. */
typealias MerchantOptionsRepositoryImpl = SPaySdkMerchantOptionsRepositoryImpl
typealias SdkInitHolder = SPaySdkMerchantOptionsRepositoryImpl

/**
 * The merchant's options: the config the SDK was last initialised with.
 */
class SPaySdkMerchantOptionsRepositoryImpl : SPaySdkMerchantOptionsRepository {
    var initConfig: SPaySdkInitConfig? = null
}
