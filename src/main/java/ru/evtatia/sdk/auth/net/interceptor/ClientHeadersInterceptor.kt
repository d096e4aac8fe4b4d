/*
 * Stamps the client's headers on each outgoing request before passing it down the chain.
 */
package ru.evtatia.sdk.auth.net.interceptor

import okhttp3.Interceptor
import okhttp3.Response
import ru.evtatia.sdk.auth.net.ClientConfig
import ru.evtatia.sdk.auth.net.ClientId
import ru.evtatia.sdk.auth.net.utils.LocaleTags

/**
 * Adds the client's own headers: its id (when one is given), the test flag and the language.
 */
internal class ClientHeadersInterceptor(
    private val clientConfig: ClientConfig,
    private val clientId: ClientId?,
) : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request().newBuilder()
        // header() replaces any value of the same name, so these values win over ones the request
        // already carries; with no client id, the request's own X-Client-Id, if any, is left
        // untouched.
        clientId?.let { request.header(HEADER_CLIENT_ID, it.value) }
        // When isTest is false, no X-Test is added.
        if (clientConfig.isTest) request.header(HEADER_TEST, "true")
        request.header(HEADER_ACCEPT_LANGUAGE, LocaleTags.defaultLanguageTag)
        return chain.proceed(request.build())
    }

    companion object {
        const val HEADER_CLIENT_ID = "X-Client-Id"
        const val HEADER_TEST = "X-Test"
        const val HEADER_ACCEPT_LANGUAGE = "Accept-Language"
    }
}
