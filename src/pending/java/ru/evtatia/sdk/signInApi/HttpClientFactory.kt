/*
 * Builds a Ktor HttpClient on an engine from Platform, passing it a fixed timeout and the debug
 * flag. createHttpClient applies, in order, JSON decoding, the default request, response
 * validation and, in debug only, logging. The default request prefixes every path with the API
 * base path on the configured host and attaches the bearer token and any optional headers. The
 * validator turns each HTTP status other than 200 into a typed exception, decoding the JSON error
 * body for 202 and 400.
 */
package ru.evtatia.sdk.signInApi

import android.content.Context
import io.ktor.client.HttpClient
import io.ktor.client.HttpClientConfig
import io.ktor.client.call.receive
import io.ktor.client.features.HttpResponseValidator
import io.ktor.client.features.defaultRequest
import io.ktor.client.features.json.JsonFeature
import io.ktor.client.features.json.serializer.KotlinxSerializer
import io.ktor.client.features.logging.DEFAULT
import io.ktor.client.features.logging.LogLevel
import io.ktor.client.features.logging.Logger
import io.ktor.client.features.logging.Logging
import io.ktor.client.request.header
import io.ktor.http.ContentType
import io.ktor.http.HttpHeaders
import io.ktor.http.HttpStatusCode
import io.ktor.http.URLBuilder
import io.ktor.http.URLProtocol
import io.ktor.http.contentType
import io.ktor.http.takeFrom
import kotlinx.serialization.json.Json
import ru.evtatia.sdk.signInApi.error.ErrorResponse
import ru.evtatia.sdk.signInApi.error.InvalidTokenException
import ru.evtatia.sdk.signInApi.error.PermissionErrorException
import ru.evtatia.sdk.signInApi.error.ProcessingRequestError
import ru.evtatia.sdk.signInApi.error.ProcessingRequestException
import ru.evtatia.sdk.signInApi.error.RuleViolationError
import ru.evtatia.sdk.signInApi.error.RuleViolationException
import ru.evtatia.sdk.signInApi.error.TechnicalErrorException

internal object HttpClientFactory {

    private const val HEADER_X_APPLICATION_USER_AGENT = "X-Application-User-Agent"

    /**
     * Timeout in seconds, handed to the engine factory.
     */
    private const val DEFAULT_TIMEOUT_SEC = 30L

    fun HttpClientConfig<*>.setupHttpResponseValidator() {
        // Turning off Ktor's own failure on non-2xx statuses leaves the validator below to decide
        // alone which responses throw.
        expectSuccess = false
        HttpResponseValidator {
            validateResponse { response ->
                when (response.status.value) {
                    // Only 200 passes; any other status, such as 204, reaches the else branch and
                    // throws TechnicalErrorException.
                    HttpStatusCode.OK.value -> Unit
                    // The 202 body is decoded as ErrorResponse<ProcessingRequestError>, which
                    // relies on the JSON feature, and its retryAfter travels in the exception.
                    HttpStatusCode.Accepted.value -> throw ProcessingRequestException(
                        response.call.receive<ErrorResponse<ProcessingRequestError>>().error.retryAfter
                    )
                    HttpStatusCode.Unauthorized.value -> throw InvalidTokenException()
                    // For 400, the violated rule is read from the error body.
                    HttpStatusCode.BadRequest.value -> throw RuleViolationException(
                        response.call.receive<ErrorResponse<RuleViolationError>>().error.rule
                    )
                    HttpStatusCode.Forbidden.value -> throw PermissionErrorException()
                    else -> throw TechnicalErrorException(response.toString())
                }
            }
        }
    }

    /**
     * Each call builds a new client from the given context and config.
     */
    fun createHttpClient(context: Context, config: SignInSdkConfig) = HttpClient(
        Platform.createHttpEngine(context, DEFAULT_TIMEOUT_SEC, config.isDebug)
    ) {
        setupJson()
        setupDefaultRequest(config)
        setupHttpResponseValidator()
        if (config.isDebug) {
            setupLogging()
        }
    }

    fun HttpClientConfig<*>.setupDefaultRequest(sdkConfig: SignInSdkConfig) {
        defaultRequest {
            url {
                protocol = URLProtocol.HTTPS
                // Prefix the request path with the API base path on the configured host
                val base = URLBuilder().takeFrom(sdkConfig.host)
                // Example: a host path of "/base" and a request path of "/x" give
                // "/base/api/yooid/v1/x".
                base.encodedPath = base.encodedPath + "/api/yooid/v1" + this@defaultRequest.url.encodedPath
                takeFrom(base)
            }
            // Every request carries the configured token as a bearer credential.
            header(HttpHeaders.Authorization, "Bearer ${sdkConfig.token}")
            // Each optional header is added only when its config value is non-null.
            sdkConfig.userAgent?.let {
                header(HttpHeaders.UserAgent, it)
            }
            sdkConfig.applicationUserAgent?.let {
                header(HEADER_X_APPLICATION_USER_AGENT, it)
            }
            sdkConfig.acceptLanguage?.let {
                header(HttpHeaders.AcceptLanguage, it)
            }
            contentType(ContentType.Application.Json)
        }
    }

    fun HttpClientConfig<*>.setupJson() {
        install(JsonFeature) {
            serializer = KotlinxSerializer(Json {
                // Lenient parsing accepts relaxed JSON, such as unquoted string values.
                isLenient = true
                // A response field with no matching model property is skipped instead of failing
                // decoding.
                ignoreUnknownKeys = true
            })
        }
    }

    fun HttpClientConfig<*>.setupLogging() {
        install(Logging) {
            logger = Logger.DEFAULT
            // BODY level logs request and response headers and bodies.
            level = LogLevel.BODY
        }
    }
}
