/*
 * On each get call, builds a new NetworkClient from the current values of its three providers and
 * returns it through q7.i_2.e.
 */
package spay.payment

class NetworkClientFactory(
    val loggingInterceptorProvider: LoggingInterceptorProvider,
    val sslPinnerProvider: r8.a_2<SslPinner>,
    val sdkConfigRepositoryProvider: SdkConfigRepositoryProvider
) : q7.d_2<NetworkClient> {

    override fun get(): NetworkClient = q7.i_2.e(
        NetworkClient(
            loggingInterceptorProvider.get(), sslPinnerProvider.get(), sdkConfigRepositoryProvider.get()
        )
    )
}
