/*
 * Sends the sign-in QR decisions to the account API. check, accept and decline each go through one
 * post helper. It builds the JSON body, the URL and the headers from the config, runs the call on
 * the IO dispatcher and maps the status code to the body text or an exception. Only check reads
 * the body, decoding it into SigninQrCheckResponse; accept and decline succeed by not throwing.
 */
package ru.evtatia.sdk.signInApi

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.longOrNull
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import ru.evtatia.sdk.signInApi.error.InvalidTokenException
import ru.evtatia.sdk.signInApi.error.PermissionErrorException
import ru.evtatia.sdk.signInApi.error.ProcessingRequestException
import ru.evtatia.sdk.signInApi.error.RuleViolationException
import ru.evtatia.sdk.signInApi.error.TechnicalErrorException
import ru.evtatia.sdk.signInApi.model.SigninQrCheckResponse

/**
 * [SignInApi] over HTTP: each call POSTs `{"signinQrProcessId": id}` as JSON to
 * `<host>/api/yooid/v1/signin-qr/<check|accept|decline>` with the account token as a Bearer
 * credential. Only 200 passes; 202, 400, 401 and 403 become the SDK's own exceptions.
 */
class SignInApiImpl(
    private val config: SignInSdkConfig,
    private val client: OkHttpClient = OkHttpClient()
) : SignInApi {

    /**
     * ignoreUnknownKeys lets the check response carry fields that SigninQrCheckResponse does not
     * declare without failing the decode.
     */
    private val json = Json { isLenient = true; ignoreUnknownKeys = true }

    override suspend fun check(signinQrProcessId: String): SigninQrCheckResponse =
        json.decodeFromString(SigninQrCheckResponse.serializer(), post("check", signinQrProcessId))

    override suspend fun accept(signinQrProcessId: String) {
        post("accept", signinQrProcessId)
    }

    override suspend fun decline(signinQrProcessId: String) {
        post("decline", signinQrProcessId)
    }

    /**
     * execute blocks until the answer arrives, hence the switch to Dispatchers.IO.
     */
    private suspend fun post(action: String, processId: String): String = withContext(Dispatchers.IO) {
        val body = JsonObject(mapOf("signinQrProcessId" to kotlinx.serialization.json.JsonPrimitive(processId)))
        val request = Request.Builder()
            .url(config.host.trimEnd('/') + "/api/yooid/v1/signin-qr/" + action)
            .header("Authorization", "Bearer ${config.token}")
            .apply {
                // Each optional header is sent only when the config sets it.
                config.userAgent?.let { header("User-Agent", it) }
                config.applicationUserAgent?.let { header("X-Application-User-Agent", it) }
                config.acceptLanguage?.let { header("Accept-Language", it) }
            }
            .post(body.toString().toRequestBody("application/json".toMediaType()))
            .build()
        // use closes the response, also when one of the exceptions below is thrown.
        client.newCall(request).execute().use { response ->
            val text = response.body.string()
            when (response.code) {
                200 -> text
                // retryAfter is error.retryAfter read as a number; it is null when the body is not
                // JSON, lacks the field or holds no number there.
                202 -> throw ProcessingRequestException(errorField(text, "retryAfter")?.jsonPrimitive?.longOrNull)
                400 -> throw RuleViolationException(errorField(text, "rule")?.jsonPrimitive?.content)
                401 -> throw InvalidTokenException()
                403 -> throw PermissionErrorException()
                else -> throw TechnicalErrorException(response.toString())
            }
        }
    }

    /** Reads `error.<name>` of an error body, null when the body has none. */
    private fun errorField(text: String, name: String) =
        runCatching { json.parseToJsonElement(text).jsonObject["error"]?.jsonObject?.get(name) }.getOrNull()
}
