package ru.evtatia.sdk.auth.net

import android.util.Log
import okhttp3.logging.HttpLoggingInterceptor

internal object LoggingHelper {
    private const val TAG = "AuthHttp"

    /**
     * Logs whole requests and answers to Logcat, with the Authorization header hidden.
     */
    fun createRedactingInterceptor(): HttpLoggingInterceptor =
        HttpLoggingInterceptor { Log.d(TAG, it) }.apply {
            level = HttpLoggingInterceptor.Level.BODY
            redactHeader("Authorization")
        }
}
