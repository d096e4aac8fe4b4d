package spay.payment

import retrofit2.Retrofit

/**
 * @property [retrofitProvider] - провайдер ретрофита.
 */
internal class SPayApiProvider(
    private val retrofitProvider: InstanceProvider<Retrofit>
) : q7.d_2<SdkFlowSPayApi> {

    /**
     * Each call asks retrofitProvider for Retrofit and creates the API from it.
     */
    override fun get(): SdkFlowSPayApi {
        return q7.i_2.e(
            with(retrofitProvider.get()) {
                create(SdkFlowSPayApi::class.java)
            }
        )
    }
}
