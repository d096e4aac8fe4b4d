package games.my.mrgs.internal.api

import app.utils.AppInfo
import client.ClientConfig
import client.ConfigInterceptor
import games.my.mrgs.MRGService
import games.my.mrgs.internal.InternalMrgService

/**
 * Adds the service's default headers (the app id and SDK version, as RequestDispatcher's client
 * does) to a request sent by a client of its own.
 */
internal class DefaultHeadersInterceptor : Interceptor2 {
    override fun intercept(chain: Interceptor2.Chain): Response2 {
        val appInfo = AppInfo.getInstance()
        val apiUrls = (MRGService.getInstance() as InternalMrgService).storage
        return ConfigInterceptor(ClientConfig(appInfo.bundleIdOverride, appInfo.sdkVersion, apiUrls)).intercept(chain)
    }
}
