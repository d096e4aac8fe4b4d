/*
 * Dagger factory that builds a new NetworkClient on every get() call. It takes an SSL interactor,
 * an OkHttp builder and the remote flags holder from their providers, and rejects a null result.
 */
package spay.payment

import okhttp3.OkHttpClient

class NetworkClientFactory(
    private val sslInteractorProvider: javax.inject.Provider<SslInteractor>,
    private val okHttpBuilderProvider: javax.inject.Provider<OkHttpClient.Builder>,
    private val featuresHandlerProvider: javax.inject.Provider<RemoteFlagsHolder>
) : dagger.internal.Factory<NetworkClient> {

    override fun get(): NetworkClient = dagger.internal.Preconditions.checkNotNullFromProvides(
        NetworkClient(
            sslInteractorProvider.get(), okHttpBuilderProvider.get(), featuresHandlerProvider.get()
        )
    )
}
