package spay.payment

/**
 * The SDK's config repository, held by the payment graph (SPayComponent.configRepositoryProvider)
 * and handed to the view models; the bonus overview reads none of it.
 */
class SdkConfigRepository
