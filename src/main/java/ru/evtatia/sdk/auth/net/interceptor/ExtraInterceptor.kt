package ru.evtatia.sdk.auth.net.interceptor

import okhttp3.Interceptor

/**
 * An interceptor that the host application hands to the auth client; it runs before the SDK's own.
 */
interface ExtraInterceptor : Interceptor
