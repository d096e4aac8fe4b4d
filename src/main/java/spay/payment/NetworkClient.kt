package spay.payment

import okhttp3.OkHttpClient

/**
 * The gateway's HTTP client: with the SSL flag on, its TLS and host checks are the pinner's.
 */
class NetworkClient(
    private val sslInteractor: SslInteractor,
    private val builder: OkHttpClient.Builder,
    private val featuresHandler: RemoteFlagsHolder,
) {
    val client: OkHttpClient by lazy {
        val ssl = featuresHandler.defaultFlags[PaymentMethodType2.SSL] as? HelperCreditCardFeatureHandlerApi
        if (ssl?.isEnabled(null) == true) {
            builder.sslSocketFactory(sslInteractor.sslContext.socketFactory, sslInteractor.trustManager)
                .hostnameVerifier(sslInteractor.hostnameVerifier)
        }
        builder.build()
    }
}
