/*
 * Builds the account API's network layer. retrofit() puts a Gson from gson() behind a Retrofit for
 * the given client and base URL. Each repository factory creates its Retrofit service from such a
 * Retrofit and hands it the token supplier, so the JSON rules in gson() apply to every service
 * made from it. gson() holds those rules: deserializers for errors, login and recovery processes
 * and OffsetDateTime text; email and phone change steps picked by their type field; registration
 * requests written by their runtime class; and one step() line per step answer, pairing it with
 * its success and error classes.
 */
package ru.evtatia.sdk.auth.api.di

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonDeserializer
import com.google.gson.JsonSerializer
import okhttp3.OkHttpClient
import org.threeten.bp.OffsetDateTime
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import ru.evtatia.sdk.auth.Config
import ru.evtatia.sdk.auth.api.AuthOrigin
import ru.evtatia.sdk.auth.api.account.emailChange.EmailChangeApi
import ru.evtatia.sdk.auth.api.account.emailChange.EmailChangeRepository
import ru.evtatia.sdk.auth.api.account.emailChange.method.*
import ru.evtatia.sdk.auth.api.account.emailChange.model.EmailChangeProcess
import ru.evtatia.sdk.auth.api.account.emailChange.model.EmailChangeProcessConfirmEmail
import ru.evtatia.sdk.auth.api.account.passwordChange.PasswordChangeApi
import ru.evtatia.sdk.auth.api.account.phoneChange.PhoneChangeApi
import ru.evtatia.sdk.auth.api.account.phoneChange.PhoneChangeRepository
import ru.evtatia.sdk.auth.api.account.phoneChange.method.*
import ru.evtatia.sdk.auth.api.account.phoneChange.model.PhoneChangeProcess
import ru.evtatia.sdk.auth.api.account.phoneChange.model.PhoneChangeProcessConfirmPhone
import ru.evtatia.sdk.auth.api.account.phoneChange.model.PhoneChangeProcessEnterPhone
import ru.evtatia.sdk.auth.api.account.passwordChange.PasswordChangeRepository
import ru.evtatia.sdk.auth.api.account.passwordChange.method.*
import ru.evtatia.sdk.auth.api.account.passwordChange.method.PasswordChangeSetPasswordErrorResponse
import ru.evtatia.sdk.auth.api.account.passwordChange.method.PasswordChangeSetPasswordResponse
import ru.evtatia.sdk.auth.api.account.passwordChange.method.PasswordChangeSetPasswordSuccessResponse
import ru.evtatia.sdk.auth.api.deserializer.ErrorOrSuccessDeserializer
import ru.evtatia.sdk.auth.api.deserializer.LoginProcessDeserializer
import ru.evtatia.sdk.auth.api.deserializer.PasswordRecoveryProcessDeserializer
import ru.evtatia.sdk.auth.api.passwordRecovery.model.PasswordRecoveryProcess
import ru.evtatia.sdk.auth.api.deserializer.ProcessErrorDeserializer
import ru.evtatia.sdk.auth.api.login.model.LoginProcess
import ru.evtatia.sdk.auth.api.enrollment.method.EnrollmentAcceptTermsErrorResponse
import ru.evtatia.sdk.auth.api.enrollment.method.EnrollmentAcceptTermsResponse
import ru.evtatia.sdk.auth.api.enrollment.method.EnrollmentAcceptTermsSuccessResponse
import ru.evtatia.sdk.auth.api.enrollment.method.EnrollmentSuggestAccountContinueErrorResponse
import ru.evtatia.sdk.auth.api.enrollment.method.EnrollmentSuggestAccountContinueResponse
import ru.evtatia.sdk.auth.api.enrollment.method.EnrollmentSuggestAccountContinueSuccessResponse
import ru.evtatia.sdk.auth.api.login.method.*
import ru.evtatia.sdk.auth.api.model.ProcessError
import ru.evtatia.sdk.auth.api.passwordRecovery.PasswordRecoveryApi
import ru.evtatia.sdk.auth.api.passwordRecovery.PasswordRecoveryRepository
import ru.evtatia.sdk.auth.api.passwordRecovery.deserializer.ChooseAccountDeserializer
import ru.evtatia.sdk.auth.api.passwordRecovery.method.*
import ru.evtatia.sdk.auth.api.registrationV2.RegistrationApiRepository
import ru.evtatia.sdk.auth.api.registrationV2.RegistrationV2Repository
import ru.evtatia.sdk.auth.api.registrationV2.api.RegistrationV2Api
import ru.evtatia.sdk.auth.api.registrationV2.api.model.RegistrationRequestBase

/**
 * Provides the account API: the Retrofit that reads and writes its JSON, and its repositories.
 */
class AccountApiModule {

    /**
     * Retrofit for the account API at [baseUrl] (the config's API host), over the auth client.
     */
    fun retrofit(client: OkHttpClient, baseUrl: String): Retrofit = Retrofit.Builder()
        .baseUrl(baseUrl)
        .client(client)
        .addConverterFactory(GsonConverterFactory.create(gson()))
        .build()

    /**
     * Reads the lazy config at once, so calling this forces the Config. Its origin is matched to
     * AuthOrigin by enum name, and valueOf throws IllegalArgumentException if the config's origin
     * has a name AuthOrigin lacks. Unlike the factories below, the api comes in ready made rather
     * than being created from a Retrofit here.
     */
    fun registrationV2Repository(api: RegistrationV2Api, config: Lazy<Config>): RegistrationV2Repository =
        RegistrationApiRepository(api, AuthOrigin.valueOf(config.value.origin.name))

    /**
     * Each factory creates a new service proxy with retrofit.create on every call and passes
     * getToken on without calling it. The Retrofit given should be one built by retrofit(), since
     * the answer types registered in gson() are read only through those adapters.
     */
    fun emailChangeRepository(retrofit: Retrofit, getToken: () -> String) =
        EmailChangeRepository(retrofit.create(EmailChangeApi::class.java), getToken)

    /**
     * Password change shares the same Retrofit, so its client and base URL decide where these
     * calls go, as for the other factories.
     */
    fun passwordChangeRepository(retrofit: Retrofit, getToken: () -> String) =
        PasswordChangeRepository(retrofit.create(PasswordChangeApi::class.java), getToken)

    fun phoneChangeRepository(retrofit: Retrofit, getToken: () -> String) =
        PhoneChangeRepository(retrofit.create(PhoneChangeApi::class.java), getToken)

    fun passwordRecoveryRepository(retrofit: Retrofit, getToken: () -> String) =
        PasswordRecoveryRepository(retrofit.create(PasswordRecoveryApi::class.java), getToken)

    /**
     * Builds a new Gson on each call. registerTypeAdapter binds each adapter to its exact declared
     * type, so a value declared as a subclass (for example EmailChangeProcessConfirmEmail) is read
     * by Gson's reflection, not by these adapters. The OffsetDateTime adapter only reads. It
     * expects a JSON string, and asString throws on an object or array, while a JSON null never
     * reaches the lambda because Gson yields null first. Writing an OffsetDateTime falls back to
     * Gson's default handling.
     */
    private fun gson(): Gson = GsonBuilder()
        .registerTypeAdapter(ProcessError::class.java, ProcessErrorDeserializer())
        .registerTypeAdapter(LoginProcess::class.java, LoginProcessDeserializer())
        .registerTypeAdapter(PasswordRecoveryProcess::class.java, PasswordRecoveryProcessDeserializer())
        .registerTypeAdapter(OffsetDateTime::class.java, JsonDeserializer { json, _, _ -> OffsetDateTime.parse(json.asString) })
        .registerTypeAdapter(EmailChangeProcess::class.java, JsonDeserializer { json, _, context ->
            // The step of a process is told by its type; a step without own fields is the plain process.
            val process = json.asJsonObject
            // An absent type gives null through ?. and so takes the plain branch, but a type of
            // JSON null is a JsonNull, whose asString throws. Example:
            // {"type":"ConfirmEmail","processId":"p1",...} is read as
            // EmailChangeProcessConfirmEmail.
            if (process.get("type")?.asString == "ConfirmEmail") {
                // context.deserialize with the subclass type is not caught by this adapter again,
                // because the adapter is bound to EmailChangeProcess alone. There is therefore no
                // recursion, and the subclass is filled by reflection from the same JSON object.
                context.deserialize<EmailChangeProcess>(json, EmailChangeProcessConfirmEmail::class.java)
            } else {
                // Any other type keeps only processId and drops the rest of the object. A body
                // without processId makes get return null, and asString then throws a
                // NullPointerException.
                EmailChangeProcess(process.get("processId").asString)
            }
        })
        // A phone change's step, told by its type like the email change's.
        .registerTypeAdapter(PhoneChangeProcess::class.java, JsonDeserializer { json, _, context ->
            when (json.asJsonObject.get("type")?.asString) {
                "EnterPhone" -> context.deserialize<PhoneChangeProcess>(json, PhoneChangeProcessEnterPhone::class.java)
                "ConfirmPhone" -> context.deserialize<PhoneChangeProcess>(json, PhoneChangeProcessConfirmPhone::class.java)
                else -> PhoneChangeProcess(json.asJsonObject.get("processId").asString)
            }
        })
        .registerTypeAdapter(PasswordRecoveryChooseAccountResponse::class.java, ChooseAccountDeserializer())
        .registerTypeAdapter(RegistrationRequestBase::class.java, JsonSerializer<RegistrationRequestBase> { src, _, context ->
            context.serialize(src, src.javaClass)
        })
        .step<EnrollmentSuggestAccountContinueResponse>(EnrollmentSuggestAccountContinueSuccessResponse::class.java, EnrollmentSuggestAccountContinueErrorResponse::class.java)
        .step<EnrollmentAcceptTermsResponse>(EnrollmentAcceptTermsSuccessResponse::class.java, EnrollmentAcceptTermsErrorResponse::class.java)
        .step<LoginResponse>(LoginSuccessResponse::class.java, LoginErrorResponse::class.java)
        .step<LoginChooseAccountResponse>(LoginChooseAccountSuccessResponse::class.java, LoginChooseAccountErrorResponse::class.java)
        .step<LoginEnterPasswordResponse>(LoginEnterPasswordSuccessResponse::class.java, LoginEnterPasswordErrorResponse::class.java)
        .step<LoginEnterOauthCodeResponse>(LoginEnterOauthCodeSuccessResponse::class.java, LoginEnterOauthCodeErrorResponse::class.java)
        .step<LoginConfirmEmailResponse>(LoginConfirmEmailSuccessResponse::class.java, LoginConfirmEmailErrorResponse::class.java)
        .step<LoginConfirmEmailResendResponse>(LoginConfirmEmailResendSuccessResponse::class.java, LoginConfirmEmailResendErrorResponse::class.java)
        .step<LoginConfirmPhoneResponse>(LoginConfirmPhoneSuccessResponse::class.java, LoginConfirmPhoneErrorResponse::class.java)
        .step<LoginConfirmPhoneResendResponse>(LoginConfirmPhoneResendSuccessResponse::class.java, LoginConfirmPhoneResendErrorResponse::class.java)
        .step<LoginEnterIdentifierResponse>(LoginEnterIdentifierSuccessResponse::class.java, LoginEnterIdentifierErrorResponse::class.java)
        .step<LoginAcquireAuthorizationResponse>(LoginAcquireAuthorizationSuccessResponse::class.java, LoginAcquireAuthorizationErrorResponse::class.java)
        .step<EmailChangeSetEmailResponse>(EmailChangeSetEmailSuccessResponse::class.java, EmailChangeSetEmailErrorResponse::class.java)
        .step<EmailChangeConfirmEmailResponse>(EmailChangeConfirmEmailSuccessResponse::class.java, EmailChangeConfirmEmailErrorResponse::class.java)
        .step<EmailChangeConfirmEmailResendResponse>(EmailChangeConfirmEmailResendSuccessResponse::class.java, EmailChangeConfirmEmailResendErrorResponse::class.java)
        .step<EmailChangeConfirmEmailForgotResponse>(EmailChangeConfirmEmailForgotSuccessResponse::class.java, EmailChangeConfirmEmailForgotErrorResponse::class.java)
        .step<PasswordChangeConfirmEmailResponse>(PasswordChangeConfirmEmailSuccessResponse::class.java, PasswordChangeConfirmEmailErrorResponse::class.java)
        .step<PasswordChangeConfirmEmailResendResponse>(PasswordChangeConfirmEmailResendSuccessResponse::class.java, PasswordChangeConfirmEmailResendErrorResponse::class.java)
        .step<PasswordChangeConfirmEmailForgotResponse>(PasswordChangeConfirmEmailForgotSuccessResponse::class.java, PasswordChangeConfirmEmailForgotErrorResponse::class.java)
        .step<PasswordRecoveryConfirmEmailResponse>(PasswordRecoveryConfirmEmailSuccessResponse::class.java, PasswordRecoveryConfirmEmailErrorResponse::class.java)
        .step<PasswordRecoveryConfirmEmailResendResponse>(PasswordRecoveryConfirmEmailResendSuccessResponse::class.java, PasswordRecoveryConfirmEmailResendErrorResponse::class.java)
        .step<PasswordRecoveryEnterPhoneResponse>(PasswordRecoveryEnterPhoneSuccessResponse::class.java, PasswordRecoveryEnterPhoneErrorResponse::class.java)
        .step<PasswordRecoveryConfirmPhoneResponse>(PasswordRecoveryConfirmPhoneSuccessResponse::class.java, PasswordRecoveryConfirmPhoneErrorResponse::class.java)
        .step<PasswordRecoveryConfirmPhoneResendResponse>(PasswordRecoveryConfirmPhoneResendSuccessResponse::class.java, PasswordRecoveryConfirmPhoneResendErrorResponse::class.java)
        .step<PasswordChangeSetPasswordResponse>(PasswordChangeSetPasswordSuccessResponse::class.java, PasswordChangeSetPasswordErrorResponse::class.java)
        .step<PhoneChangeSetPhoneResponse>(PhoneChangeSetPhoneSuccessResponse::class.java, PhoneChangeSetPhoneErrorResponse::class.java)
        .step<PhoneChangeConfirmPhoneResponse>(PhoneChangeConfirmPhoneSuccessResponse::class.java, PhoneChangeConfirmPhoneErrorResponse::class.java)
        .step<PhoneChangeConfirmPhoneResendResponse>(PhoneChangeConfirmPhoneResendSuccessResponse::class.java, PhoneChangeConfirmPhoneResendErrorResponse::class.java)
        .create()

    /**
     * The reified T makes the registration key the base answer type, and Class<out T> lets the
     * compiler check that both classes are its subtypes. Only values declared as T, such as a
     * Retrofit method returning Response<T>, go through ErrorOrSuccessDeserializer, which decides
     * between success and error. An answer type left out of gson() gets no such adapter.
     */
    private inline fun <reified T> GsonBuilder.step(success: Class<out T>, error: Class<out T>): GsonBuilder =
        registerTypeAdapter(T::class.java, ErrorOrSuccessDeserializer(success, error))
}
