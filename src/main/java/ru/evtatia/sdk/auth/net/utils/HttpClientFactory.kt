/*
 * Builds the SDK's OkHttpClient with fixed timeouts, a fixed pool and redirects off, then adds
 * interceptors in a set order: the optional extra one, client headers, user agent and, outside
 * debug with a non-blank tag, the pinning certificate updater. The same condition picks the
 * pinning helper's trust manager over the platform default. That one manager both initializes the
 * TLS context and is handed to OkHttp. In debug mode a redacting logger is added last.
 */
package ru.evtatia.sdk.auth.net.utils

import android.content.Context
import java.security.KeyStore
import java.util.concurrent.TimeUnit
import javax.net.ssl.SSLContext
import javax.net.ssl.TrustManagerFactory
import javax.net.ssl.X509TrustManager
import okhttp3.ConnectionPool
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import ru.evtatia.sdk.auth.AuthBools
import ru.evtatia.sdk.auth.net.ClientConfig
import ru.evtatia.sdk.auth.net.ClientId
import ru.evtatia.sdk.auth.net.LoggingHelper

import ru.evtatia.sdk.auth.net.interceptor.ClientHeadersInterceptor
import ru.evtatia.sdk.auth.net.interceptor.ExtraInterceptor
import ru.evtatia.sdk.auth.net.interceptor.UserAgentInterceptor
import ru.evtatia.sdk.yoopinning.PinningHelper

internal object HttpClientFactory {
    fun createClient(
        context: Context,
        logTag: String?,
        debug: Boolean,
        clientIdForHeader: String?,
        additionalInterceptor: ExtraInterceptor?
    ): OkHttpClient {
        // Read and connect time out after 30 seconds, and up to 4 idle connections live for 10
        // minutes. Both kinds of redirect are off, so 3xx responses reach the caller unchanged.
        var builder = OkHttpClient.Builder()
            .readTimeout(30L, TimeUnit.SECONDS)
            .connectTimeout(30L, TimeUnit.SECONDS)
            .connectionPool(
                ConnectionPool(
                    maxIdleConnections = 4,
                    keepAliveDuration = 10,
                    timeUnit = TimeUnit.MINUTES
                )
            )
            .followSslRedirects(false)
            .followRedirects(false)

        // Because it is added first, it runs outermost and sees each request before the header and
        // user-agent interceptors change it.
        additionalInterceptor?.let { builder = builder.addInterceptor(additionalInterceptor) }

        // The test flag comes from a boolean resource, not from debug, so the two can differ.
        val clientConfig = ClientConfig(isTest = context.resources.getBoolean(AuthBools.debugFlagRes))
        val clientId = clientIdForHeader?.let { ClientId(it) }
        builder = builder.addInterceptor(ClientHeadersInterceptor(clientConfig, clientId))
            .addInterceptor(UserAgentInterceptor())

        // Certificate pinning is used only outside debug mode and when a tag is given
        if (!debug && !logTag.isNullOrBlank()) {
            val pinningHelper = PinningHelper.getInstance(context = context, logGroupTag = logTag, isDebug = false)
            builder = builder.addInterceptor(pinningHelper.certificatesUpdateInterceptor)
        }

        // This is the same test as the pinning block, so the pinning interceptor and the pinning
        // trust manager are used together or not at all.
        val trustManager: X509TrustManager = if (!debug && !logTag.isNullOrBlank()) {
            val pinningHelper = PinningHelper.getInstance(context = context, logGroupTag = logTag, isDebug = false)
            pinningHelper.getTrustManager()
        } else {
            defaultTrustManager()
        }

        val sslContext: SSLContext = SSLContext.getInstance("TLS")
        // OkHttp requires the trust manager passed below to match the one inside this socket
        // factory.
        sslContext.init(null, arrayOf<X509TrustManager>(trustManager), null)
        val sslSocketFactory = sslContext.socketFactory
        builder = builder.sslSocketFactory(sslSocketFactory, trustManager)
        // In debug mode the first HttpLoggingInterceptor is replaced by the helper's interceptor
        if (debug) {
            // If no HttpLoggingInterceptor is present, remove(null) finds nothing and the list
            // stays as it is.
            builder.interceptors().remove(builder.interceptors().firstOrNull { it is HttpLoggingInterceptor })
            builder.addInterceptor(LoggingHelper.createRedactingInterceptor())
        }
        return builder.build()
    }

    private fun defaultTrustManager(): X509TrustManager {
        val factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm())
        factory.init(null as KeyStore?)
        // A null KeyStore selects the system default trust store; first() throws if no X509
        // manager is returned.
        return factory.trustManagers.filterIsInstance<X509TrustManager>().first()
    }
}
