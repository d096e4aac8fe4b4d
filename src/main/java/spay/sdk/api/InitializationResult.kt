package spay.sdk.api

/**
 * What the SDK's initialisation reports to the merchant through its config's callback.
 */
sealed class InitializationResult {
    data class ConfigError(val message: String) : InitializationResult()
}
