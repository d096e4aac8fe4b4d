package spay.payment

/**
 * The SDK's config repository, held by the payment graph (SPayComponent.configRepositoryProvider)
 * and handed to the view models: the config from the gateway (its screens' texts), null until one is
 * loaded; the bonus overview reads none of it.
 */
class SdkConfigRepository {
    var config: SdkConfig? = null
}

class SdkConfig(val localization: SdkLocalization)

/** The screens' texts that the config gives. */
class SdkLocalization(val nmtTermsText: String?)
