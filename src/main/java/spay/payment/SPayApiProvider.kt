/*
 * Dagger factory for SdkGatewayApi. Each get() takes a Retrofit instance from the provider and
 * asks it to create an implementation of the api interface.
 */
package spay.payment

import retrofit2.Retrofit

/**
 * @property [retrofitProvider] - провайдер ретрофита.
 */
internal class SPayApiProvider(
    private val retrofitProvider: javax.inject.Provider<Retrofit>
) : dagger.internal.Factory<SdkGatewayApi> {

    override fun get(): SdkGatewayApi {
        // Throws if the created api is null, instead of handing null to the graph.
        return dagger.internal.Preconditions.checkNotNullFromProvides(
            with(retrofitProvider.get()) {
                create(SdkGatewayApi::class.java)
            }
        )
    }
}
