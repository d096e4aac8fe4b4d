package spay.payment

import okhttp3.logging.HttpLoggingInterceptor

/**
 * Hands the lines of the HTTP logging interceptor to the SDK's logger.
 */
class SdkHttpLogger(
    private val loggingContract: LoggingContract,
    private val optionsRepository: SPaySdkMerchantOptionsRepository,
) : HttpLoggingInterceptor.Logger {

    override fun log(message: String) {
        SdkLogger.d(message)
    }
}
