/*
 * Provides Gson deserializers that pick the concrete Kotlin type of a server answer from one JSON
 * key: `error` for step answers, `type` for process errors and `step` for login and password
 * recovery processes. Each reads by hand the few fields its chosen type needs. Nested values such
 * as accounts, country codes, OAuth parameters and errors go back to the
 * JsonDeserializationContext, so they pass through whatever Gson has for those types. An unknown
 * error type or provider name throws, while a missing or unknown step gives the plain base
 * process.
 */
package ru.evtatia.sdk.auth.api.deserializer

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParseException
import java.lang.reflect.Type
import ru.evtatia.sdk.auth.api.model.*
import org.threeten.bp.OffsetDateTime
import ru.evtatia.sdk.auth.api.login.model.*
import ru.evtatia.sdk.auth.api.passwordRecovery.model.*
import ru.evtatia.sdk.auth.api.account.socialAccount.model.EsiaOauthCodeParameters
import ru.evtatia.sdk.auth.api.account.socialAccount.model.OauthServiceProvider
import ru.evtatia.sdk.auth.api.account.socialAccount.model.SberOauthCodeParameters
import ru.evtatia.sdk.auth.api.account.socialAccount.model.VkOauthCodeParameters

/**
 * Reads a step answer as its error type when it has an `error` key, else as its success type.
 */
internal class ErrorOrSuccessDeserializer<T>(
    private val successType: Class<out T>,
    private val errorType: Class<out T>,
) : JsonDeserializer<T> {
    /**
     * Only the key's presence counts, so an `error` member holding JSON null still selects
     * errorType. The JSON must be an object. The chosen class has to be read by something other
     * than this deserializer.
     */
    override fun deserialize(json: JsonElement, typeOfT: Type, context: JsonDeserializationContext): T =
        context.deserialize(json, if (json.asJsonObject.has("error")) errorType else successType)
}

/**
 * Reads a process error by its `type`; a type the SDK does not know fails the answer.
 */
internal class ProcessErrorDeserializer : JsonDeserializer<ProcessError> {
    /**
     * Fields marked by asInt or asString are required. If attemptsLeft, title or nextResendFrom is
     * missing, get returns null and the call on it throws.
     */
    override fun deserialize(json: JsonElement, typeOfT: Type, context: JsonDeserializationContext): ProcessError {
        val error = json.asJsonObject
        // With no `type`, the when sees null and throws "unknown process error null". retryAfter
        // is optional, so it is null when absent or JSON null. nextResendFrom must be an ISO
        // offset date-time. The OauthAccountNotConnected provider must match an
        // OauthServiceProvider name exactly, while its phone and email are optional.
        return when (val type = error.get("type")?.asString) {
            "ProcessingRequest" -> ErrorProcessingRequest(error.get("retryAfter")?.takeUnless { it.isJsonNull }?.asInt)
            "InvalidPassword" -> ErrorInvalidPassword(error.get("attemptsLeft").asInt)
            "InvalidPasswordOrAccount" -> ErrorInvalidPasswordOrAccount(error.get("attemptsLeft").asInt)
            "InvalidCode" -> ErrorInvalidCode(error.get("attemptsLeft").asInt)
            "TooFrequentlyResend" -> ErrorTooFrequentlyResend(OffsetDateTime.parse(error.get("nextResendFrom").asString))
            "PasswordRequirementsViolated" -> ErrorPasswordRequirementsViolated(error.get("title").asString)
            "AccountForRecoveryNotFound" -> ErrorAccountForRecoveryNotFound()
            "AccountNotFound" -> ErrorAccountNotFound()
            "CodeExpired" -> ErrorCodeExpired()
            "ContactTechnicalSupport" -> ErrorContactTechnicalSupport()
            "EmailAlreadyTaken" -> ErrorEmailAlreadyTaken()
            "EmailQuarantined" -> ErrorEmailQuarantined()
            "FraudSuspected" -> ErrorFraudSuspected()
            "InvalidOauthSecret" -> ErrorInvalidOauthSecret()
            "MaxSucceededPasswordAttemptsReached" -> ErrorMaxSucceededPasswordAttemptsReached()
            "MaxWrongPasswordAttemptsReached" -> ErrorMaxWrongPasswordAttemptsReached()
            "PhoneIsAlreadyAssignedToAccountWithoutEmail" -> ErrorPhoneIsAlreadyAssignedToAccountWithoutEmail()
            "PhoneIsSameAsCurrent" -> ErrorPhoneIsSameAsCurrent()
            "SocialAccountAlreadyBound" -> ErrorSocialAccountAlreadyBound()
            "TooManyLinkedAccountsToPhone" -> ErrorTooManyLinkedAccountsToPhone()
            "UserTemporaryBanned" -> ErrorUserTemporaryBanned()
            "OauthAccountNotConnected" -> ErrorOauthAccountNotConnected(
                OauthServiceProvider.valueOf(error.get("provider").asString), error.text("phone"), error.text("email")
            )
            else -> throw JsonParseException("unknown process error $type")
        }
    }
}

/**
 * Reads a login process as the step named by its `step`; a process without one is the plain
 * [LoginProcess].
 */
internal class LoginProcessDeserializer : JsonDeserializer<LoginProcess> {
    /**
     * Only processId is read for every step; the rest is read per step.
     */
    override fun deserialize(json: JsonElement, typeOfT: Type, context: JsonDeserializationContext): LoginProcess {
        val process = json.asJsonObject
        val processId = process.get("processId").asString
        // The lambdas parse only when a branch calls them. AcceptTerms and the fallback therefore
        // need no expireAt, and a bad date fails only the steps that use it.
        val date = { name: String -> OffsetDateTime.parse(process.get(name).asString) }
        val expireAt = { date("expireAt") }
        // A missing or unrecognized step falls to the plain LoginProcess instead of failing the
        // answer.
        return when (process.get("step")?.asString) {
            "EnterIdentifier" -> LoginProcessEnterIdentifier(processId, expireAt())
            "EnterPassword" -> LoginProcessEnterPassword(processId, expireAt())
            "ChooseAccount" -> LoginProcessChooseAccount(
                processId, expireAt(), context.deserialize<Array<Account>>(process.get("accounts"), Array<Account>::class.java).toList()
            )
            "AcceptTerms" -> LoginProcessAcceptTerms(processId)
            "ConfirmEmail" -> LoginProcessConfirmEmail(
                processId, process.get("email").asString, process.get("secretLength").asInt, expireAt(), date("nextResendFrom")
            )
            "ConfirmPhone" -> LoginProcessConfirmPhone(
                processId, process.get("phone").asString, process.get("secretLength").asInt, expireAt(), date("nextResendFrom")
            )
            "EnterOauthCode" -> oauthCode(processId, process, context)
            else -> LoginProcess(processId)
        }
    }

    /** The provider's parameters are read as the type that its sign-in screen takes. */
    private fun oauthCode(processId: String, process: JsonObject, context: JsonDeserializationContext): LoginProcessEnterOauthCode {
        // valueOf needs the exact enum name, for example "ESIA"; any other text throws
        // IllegalArgumentException.
        val service = OauthServiceProvider.valueOf(process.get("oauthService").asString)
        // Passed unread to the context, so its shape has to match the chosen parameter class.
        val parameters = process.get("oauthCodeParameters")
        return LoginProcessEnterOauthCode(
            processId, service,
            when (service) {
                // SBER and ESIA are read into their Parcelable classes, which the sign-in screens
                // receive.
                OauthServiceProvider.SBER -> context.deserialize<SberOauthCodeParameters>(parameters, SberOauthCodeParameters::class.java)
                OauthServiceProvider.ESIA -> context.deserialize<EsiaOauthCodeParameters>(parameters, EsiaOauthCodeParameters::class.java)
                // VK ignores the JSON parameters and gets an empty VkOauthCodeParameters. The else
                // branch covers APPLE, the only remaining provider, and gives null parameters.
                OauthServiceProvider.VK -> VkOauthCodeParameters()
                else -> null
            }
        )
    }
}

/**
 * An absent member or a JSON null both give null; any other value is read as a string.
 */
private fun JsonObject.text(name: String): String? = get(name)?.takeUnless { it.isJsonNull }?.asString

/**
 * Reads a password recovery process as the step named by its `step`, or as its failure when it
 * holds an `error`; a process without either is the plain [PasswordRecoveryProcess].
 */
internal class PasswordRecoveryProcessDeserializer : JsonDeserializer<PasswordRecoveryProcess> {
    /**
     * Only processId is required for every process; the other fields depend on the step.
     */
    override fun deserialize(json: JsonElement, typeOfT: Type, context: JsonDeserializationContext): PasswordRecoveryProcess {
        val process = json.asJsonObject
        val processId = process.get("processId").asString
        // Parses lazily, so only the steps that call it need the named date.
        val date = { name: String -> OffsetDateTime.parse(process.get(name).asString) }
        // The return inside let leaves deserialize, so an answer holding `error` is a failure even
        // if it also has a `step`. Its error object goes back to the context as a ProcessError.
        process.get("error")?.let { return PasswordRecoveryProcessFailure(processId, context.deserialize(it, ProcessError::class.java)) }
        // EnterPhone takes countryCallingCodes as optional and uses an empty list when it is
        // absent. A missing or unknown step gives the plain PasswordRecoveryProcess.
        return when (process.get("step")?.asString) {
            "ConfirmEmail" -> PasswordRecoveryProcessConfirmEmail(
                processId, process.get("email").asString, process.get("secretLength").asInt, date("expireAt"), date("nextResendFrom")
            )
            "EnterPhone" -> PasswordRecoveryProcessEnterPhone(
                processId, date("expireAt"),
                process.get("countryCallingCodes")?.let { context.deserialize<Array<CountryCallingCode>>(it, Array<CountryCallingCode>::class.java).toList() }
                    .orEmpty()
            )
            "ConfirmPhone" -> PasswordRecoveryProcessConfirmPhone(
                processId, process.get("phone").asString, process.get("secretLength").asInt, date("expireAt"), date("nextResendFrom")
            )
            "ChooseAccount" -> PasswordRecoveryProcessChooseAccount(
                processId, date("expireAt"), context.deserialize<Array<Account>>(process.get("accounts"), Array<Account>::class.java).toList()
            )
            else -> PasswordRecoveryProcess(processId)
        }
    }
}
