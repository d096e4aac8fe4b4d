package spay.payment

/** The SDK's config from the gateway (its screens' texts): null until one is loaded. */
class SdkConfigRepository {
    var config: SdkConfig? = null
}

class SdkConfig(val localization: SdkLocalization)

/** The screens' texts that the config gives. */
class SdkLocalization(val nmtTermsText: String?)
