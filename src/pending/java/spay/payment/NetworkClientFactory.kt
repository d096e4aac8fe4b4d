package spay.payment

import okhttp3.OkHttpClient

class NetworkClientFactory(
    private val sslInteractorProvider: r8.a_2<SslInteractor>,
    private val okHttpBuilderProvider: r8.a_2<OkHttpClient.Builder>,
    private val featuresHandlerProvider: r8.a_2<RemoteFlagsHolder>
) : q7.d_2<NetworkClient> {

    /**
     * Each call reads the three providers again and wraps a newly built NetworkClient.
     */
    override fun get(): NetworkClient = q7.i_2.e(
        NetworkClient(
            sslInteractorProvider.get(), okHttpBuilderProvider.get(), featuresHandlerProvider.get()
        )
    )
}
