package spay.payment

import okhttp3.logging.HttpLoggingInterceptor

class HttpLoggingInterceptorProvider(
    val loggingContractProvider: r8.a_2<LoggingContract>,
    val optionsProvider: r8.a_2<SPaySdkMerchantOptionsRepository>
) : q7.d_2<HttpLoggingInterceptor> {

    /**
     * Both providers are resolved and a new interceptor is built on every call.
     */
    override fun get(): HttpLoggingInterceptor {
        val loggingContract = loggingContractProvider.get()
        val optionsRepository = optionsProvider.get()

        return q7.i_2.e(
            HttpLoggingInterceptor(
                SdkHttpLogger(loggingContract, optionsRepository)
            ).apply {
                // BODY level logs headers and full request and response bodies through
                // SdkHttpLogger.
                level = HttpLoggingInterceptor.Level.BODY
            }
        )
    }
}
