package ru.evtatia.sdk.core_api

import okhttp3.Headers
import org.json.JSONException
import org.json.JSONObject
import retrofit2.Response

/**
 * Error answer of the account API: 401 is a token error, 400 with `{"error": {"rule": ...}}` an
 * argument rule violation; any other failed status is a plain error.
 */
open class ApiErrorBodyResponse

class AuthenticationTokenErrorResponse : ApiErrorBodyResponse()

class ArgumentRuleViolationErrorResponse(val rule: String) : ApiErrorBodyResponse()

/** 400 naming the request's [parameterNames] that the server does not accept. */
class IllegalParametersErrorResponse(val parameterNames: List<String>) : ApiErrorBodyResponse()

/**
 * 202 answer: the server still processes the request; [retryAfter] (ms) tells when to ask again.
 */
class ProcessApiResponseBody(val retryAfter: Int?)

/**
 * Hands an account API answer to the handler of its kind: a 2xx body with its headers, an error
 * body, or a still-processing answer (202, retry time in its `Retry-After` header).
 */
fun <T, R> Response<T>.fold(
    onResponse: (T, Headers) -> R,
    onApiError: (ApiErrorBodyResponse) -> R,
    onProcessFailure: (ProcessApiResponseBody) -> R,
): R {
    val body = body()
    return when {
        code() == 202 -> onProcessFailure(ProcessApiResponseBody(headers()["Retry-After"]?.toIntOrNull()))
        isSuccessful && body != null -> onResponse(body, headers())
        else -> onApiError(errorBodyResponse())
    }
}

private fun Response<*>.errorBodyResponse(): ApiErrorBodyResponse {
    if (code() == 401) return AuthenticationTokenErrorResponse()
    val error = try {
        JSONObject(errorBody()?.string().orEmpty()).optJSONObject("error")
    } catch (e: JSONException) {
        null
    }
    val rule = error?.optString("rule")
    // 400 with `{"error": {"parameterNames": [...]}}` names the parameters the server refused.
    val parameterNames = error?.optJSONArray("parameterNames")
    return when {
        code() == 400 && !rule.isNullOrEmpty() -> ArgumentRuleViolationErrorResponse(rule)
        code() == 400 && parameterNames != null ->
            IllegalParametersErrorResponse(List(parameterNames.length()) { parameterNames.getString(it) })
        else -> ApiErrorBodyResponse()
    }
}
