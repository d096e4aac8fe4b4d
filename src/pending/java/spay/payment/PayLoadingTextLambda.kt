/*
 * Returns the localized pay-loading text from the current SDK config and throws
 * SdkConfigMissingError if no config is set.
 */
package spay.payment

class PayLoadingTextLambda(
    private val configHolder: SdkConfigRepository
) {
    suspend operator fun invoke(): String {
        val output = configHolder.config ?: throw SdkConfigMissingError
        return output.localization.payLoading
    }
}
