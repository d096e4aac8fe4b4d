/*
 * On reinitialization, reports a configuration error through the initialization callback kept in
 * the merchant options repository.
 */
package spay.payment

import spay.sdk.SPaySdkApp
import spay.sdk.api.InitializationResult

class ReinitConfigErrorLambda(
    private val app: SPaySdkApp,
) {

    operator fun invoke() {
        (app.sPaySdkMerchantOptionsRepository as MerchantOptionsRepositoryImpl).initConfig?.let {
            it.initializationResult(
                InitializationResult.ConfigError(
                    "SPaySdkApp initialize with exception : merchantConfig is null on reinitialization. Please initialize SDK again."
                )
            )
        } ?: throw MerchantConfigMissingError
    }
}
