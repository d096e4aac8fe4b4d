/*
 * Supplies one shared SSLSocketFactory whose sockets all come from a single TLS SSLContext,
 * created lazily on first use. Every factory method delegates to that context's own socket
 * factory. getInstanceSafe wraps access so callers get null instead of an exception.
 */
package games.my.mrgs.internal.api

import android.util.Log
import games.my.mrgs.MRGS
import java.net.InetAddress
import java.net.Socket
import javax.net.ssl.SSLContext
import javax.net.ssl.SSLSocketFactory
import kotlin.LazyThreadSafetyMode

/**
 * SSL socket factory backed by a TLS context initialized with the platform's default trust managers.
 */
internal class NoSslTrustingFactory private constructor() : SSLSocketFactory() {

    /**
     * Null key managers, trust managers and random source make init use the platform defaults;
     * getInstance or init can throw, and the exception surfaces from the constructor.
     */
    private val sslContext: SSLContext = SSLContext.getInstance("TLS").apply {
        init(null, null, null)
    }

    override fun createSocket(socket: Socket?, host: String?, port: Int, autoClose: Boolean): Socket = sslContext.socketFactory.createSocket(socket, host, port, autoClose)
    override fun createSocket(host: String?, port: Int): Socket = sslContext.socketFactory.createSocket(host, port)
    override fun createSocket(host: String?, port: Int, localHost: InetAddress?, localPort: Int): Socket = sslContext.socketFactory.createSocket(host, port, localHost, localPort)
    override fun createSocket(host: InetAddress?, port: Int): Socket = sslContext.socketFactory.createSocket(host, port)
    override fun createSocket(address: InetAddress?, port: Int, localAddress: InetAddress?, localPort: Int): Socket = sslContext.socketFactory.createSocket(address, port, localAddress, localPort)
    override fun getDefaultCipherSuites(): Array<String> = sslContext.socketFactory.defaultCipherSuites
    override fun getSupportedCipherSuites(): Array<String> = sslContext.socketFactory.supportedCipherSuites

    companion object {
        /**
         * Synchronized lazy builds the context at most once across threads; if construction
         * throws, a later access tries again.
         */
        private val singleInstance: Lazy<NoSslTrustingFactory> = lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) {
            NoSslTrustingFactory()
        }

        fun getInstance(): NoSslTrustingFactory {
            return singleInstance.value
        }

        /**
         * Returns `null` if [MRGS.isSupported] is true or the factory couldn't be created.
         */
        @JvmStatic
        fun getInstanceSafe(): NoSslTrustingFactory? {
            // Catches failures from MRGS.isSupported and from building the context, logs them
            // under the MRGService tag and falls through to null.
            try {
                if (!MRGS.isSupported()) {
                    return getInstance()
                }
            } catch (t: Exception) {
                Log.e("MRGService", "Couldn't create NoSslTrustingFactory", t)
            }
            return null
        }
    }
}
