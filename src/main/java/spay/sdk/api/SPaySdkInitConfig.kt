package spay.sdk.api

/**
 * The merchant's config for the SDK's initialisation: the callback that hears how it went.
 */
class SPaySdkInitConfig(val initializationResult: (InitializationResult) -> Unit)
