package ru.evtatia.sdk.auth.net.interceptor

import android.os.Build
import okhttp3.Interceptor
import okhttp3.Response

/**
 * Sends the platform's user agent with each request, unless the request sets its own.
 */
internal class UserAgentInterceptor : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        if (request.header(HEADER_USER_AGENT) != null) return chain.proceed(request)
        val agent = System.getProperty("http.agent") ?: "Android ${Build.VERSION.RELEASE}"
        return chain.proceed(request.newBuilder().header(HEADER_USER_AGENT, agent).build())
    }

    companion object {
        const val HEADER_USER_AGENT = "User-Agent"
    }
}
