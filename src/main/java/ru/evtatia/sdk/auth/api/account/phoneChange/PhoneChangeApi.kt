/*
 * Every step posts under phone-change/{processId}, with the processId from
 * AccountApi.startPhoneChange or from an earlier step's answer, and sends the caller's Bearer
 * token in the Authorization header. Unlike the email and password changes, there is no forgot
 * call. The answers are the sealed success-or-error types of PhoneChangeMethods.
 */
package ru.evtatia.sdk.auth.api.account.phoneChange

import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.Path
import ru.evtatia.sdk.auth.api.account.phoneChange.method.PhoneChangeConfirmPhoneRequest
import ru.evtatia.sdk.auth.api.account.phoneChange.method.PhoneChangeConfirmPhoneResendResponse
import ru.evtatia.sdk.auth.api.account.phoneChange.method.PhoneChangeConfirmPhoneResponse
import ru.evtatia.sdk.auth.api.account.phoneChange.method.PhoneChangeSetPhoneRequest
import ru.evtatia.sdk.auth.api.account.phoneChange.method.PhoneChangeSetPhoneResponse

/**
 * Retrofit service for the steps of a phone change process.
 */
interface PhoneChangeApi {

    /**
     * Sends the number and its country code separately in PhoneChangeSetPhoneRequest.
     * PhoneChangeProcessEnterPhone lists the allowed calling codes.
     */
    @POST("phone-change/{processId}/set-phone")
    suspend fun setPhone(
        @Header("Authorization") token: String,
        @Path("processId") processId: String,
        @Body request: PhoneChangeSetPhoneRequest,
    ): Response<PhoneChangeSetPhoneResponse>

    // The SMS code sent to the new phone, as the other processes confirm theirs.
    @POST("phone-change/{processId}/confirm-phone")
    suspend fun confirmPhone(
        @Header("Authorization") token: String,
        @Path("processId") processId: String,
        @Body request: PhoneChangeConfirmPhoneRequest,
    ): Response<PhoneChangeConfirmPhoneResponse>

    /**
     * This call has no body; PhoneChangeProcessConfirmPhone.nextResendFrom gives the earliest time
     * it may be made.
     */
    @POST("phone-change/{processId}/confirm-phone/resend")
    suspend fun resendConfirmationCode(
        @Header("Authorization") token: String,
        @Path("processId") processId: String,
    ): Response<PhoneChangeConfirmPhoneResendResponse>
}
