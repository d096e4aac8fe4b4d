package ru.evtatia.sdk.yoopinning

import android.content.Context
import java.security.KeyStore
import javax.net.ssl.TrustManagerFactory
import javax.net.ssl.X509TrustManager
import okhttp3.Interceptor

/**
 * Stand-in for the certificate pinning SDK (not served): its pin list and pin-update service are
 * outside. The trust manager checks chains against the system's trusted roots, with no pins, and
 * the update interceptor passes requests on unchanged.
 */
class PinningHelper private constructor() {

    val certificatesUpdateInterceptor: Interceptor = Interceptor { it.proceed(it.request()) }

    fun getTrustManager(): X509TrustManager {
        val factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm())
        factory.init(null as KeyStore?)
        return factory.trustManagers.filterIsInstance<X509TrustManager>().first()
    }

    companion object {
        private val instance by lazy { PinningHelper() }

        fun getInstance(context: Context, logGroupTag: String, isDebug: Boolean): PinningHelper = instance
    }
}
