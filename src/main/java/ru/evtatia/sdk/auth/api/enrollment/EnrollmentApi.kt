/*
 * Declares the enrollment's two step calls as Retrofit suspend functions. Each is a POST without a
 * body to a path keyed by the enrollment process id. Each sends the token as the Authorization
 * header exactly as given and returns the raw Response, so callers see the HTTP status beside the
 * parsed body.
 */
package ru.evtatia.sdk.auth.api.enrollment

import retrofit2.Response
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.Path
import ru.evtatia.sdk.auth.api.enrollment.method.EnrollmentAcceptTermsResponse
import ru.evtatia.sdk.auth.api.enrollment.method.EnrollmentSuggestAccountContinueResponse

/**
 * Retrofit service for the enrollment process.
 */
interface EnrollmentApi {

    /**
     * Retrofit URL-encodes the id into the path, so an id containing a slash stays a single path
     * segment.
     */
    @POST("enrollment/{enrollmentProcessId}/suggest-account/continue")
    suspend fun suggestAccountContinue(
        @Header("Authorization") token: String,
        @Path("enrollmentProcessId") enrollmentProcessId: String,
    ): Response<EnrollmentSuggestAccountContinueResponse>

    @POST("enrollment/{enrollmentProcessId}/accept-terms")
    suspend fun acceptTerms(
        @Header("Authorization") token: String,
        @Path("enrollmentProcessId") enrollmentProcessId: String,
    ): Response<EnrollmentAcceptTermsResponse>
}
