package spay.sdk.api

/**
 * The merchant's config for the SDK's initialisation: the callback that hears how it went, and
 * whether the order screen's helpers are on.
 */
class SPaySdkInitConfig(
    val helperConfig: HelperConfig? = null,
    val initializationResult: (InitializationResult) -> Unit,
) {
    class HelperConfig(val isHelperEnabled: Boolean, val supportedHelpers: List<SPayHelpers> = emptyList())
}
