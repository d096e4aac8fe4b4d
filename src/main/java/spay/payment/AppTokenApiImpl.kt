/*
 * Sends the token exchange as a JSON POST through OkHttp on the IO dispatcher and returns an
 * ApiResult: Permissions holding the parsed response DTO, or an ErrorResult.
 */
package spay.payment

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import spay.seamlessAuth.core.data.network.dto.ExchangeTokenResponseDto
import spay.seamlessAuth.core.data.network.request.ExchangeTokenRequest

/**
 * Posts the exchange to the seamless-authorization server. The first commit names no address for
 * it: the system property [APP_TOKEN_URL_PROPERTY] gives it (a local server in the tests).
 */
class AppTokenApiImpl(private val client: OkHttpClient) : AppTokenApi {

    override suspend fun exchangeToken(request: ExchangeTokenRequest): ApiResult = withContext(Dispatchers.IO) {
        // The address is checked before the try, so an unset property throws IllegalStateException
        // to the caller instead of becoming an ErrorResult.
        val call = Request.Builder()
            .url(checkNotNull(System.getProperty(APP_TOKEN_URL_PROPERTY)) { "$APP_TOKEN_URL_PROPERTY is not set" })
            .post(GsonProvider.gson.toJson(request).toRequestBody("application/json".toMediaType()))
            .build()
        try {
            client.newCall(call).execute().use { response ->
                val body = response.body.string()
                // isSuccessful covers codes 200 to 299; a 404 yields ErrorResult("HTTP 404").
                if (response.isSuccessful) {
                    Permissions(GsonProvider.gson.fromJson(body, ExchangeTokenResponseDto::class.java))
                } else {
                    ErrorResult("HTTP ${response.code}")
                }
            }
        } catch (e: Exception) {
            // Also catches a body Gson cannot parse, since fromJson runs inside the try.
            ErrorResult(e.toString())
        }
    }

    companion object {
        const val APP_TOKEN_URL_PROPERTY = "spay.sdk.app_token_url"
    }
}
