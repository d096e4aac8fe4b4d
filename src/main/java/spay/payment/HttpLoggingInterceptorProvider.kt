/*
 * Dagger factory that builds a new OkHttp logging interceptor on each get(), writing through
 * SdkHttpLogger. Level.BODY logs request and response lines, headers and bodies.
 */
package spay.payment

import okhttp3.logging.HttpLoggingInterceptor

class HttpLoggingInterceptorProvider(
    val loggingContractProvider: javax.inject.Provider<LoggingContract>,
    val optionsProvider: javax.inject.Provider<SPaySdkMerchantOptionsRepository>
) : dagger.internal.Factory<HttpLoggingInterceptor> {

    override fun get(): HttpLoggingInterceptor {
        val loggingContract = loggingContractProvider.get()
        val optionsRepository = optionsProvider.get()

        // Throws NullPointerException if the built interceptor is null, as Dagger requires of
        // provided values.
        return dagger.internal.Preconditions.checkNotNullFromProvides(
            HttpLoggingInterceptor(
                SdkHttpLogger(loggingContract, optionsRepository)
            ).apply {
                level = HttpLoggingInterceptor.Level.BODY
            }
        )
    }
}
