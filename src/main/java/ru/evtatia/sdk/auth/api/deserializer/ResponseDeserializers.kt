package ru.evtatia.sdk.auth.api.deserializer

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonParseException
import java.lang.reflect.Type
import ru.evtatia.sdk.auth.api.model.ErrorInvalidPassword
import ru.evtatia.sdk.auth.api.model.ErrorInvalidPasswordOrAccount
import ru.evtatia.sdk.auth.api.model.ErrorInvalidCode
import ru.evtatia.sdk.auth.api.model.ErrorProcessingRequest
import ru.evtatia.sdk.auth.api.model.ErrorTooFrequentlyResend
import ru.evtatia.sdk.auth.api.model.ProcessError
import org.threeten.bp.OffsetDateTime
import ru.evtatia.sdk.auth.api.login.model.LoginProcess
import ru.evtatia.sdk.auth.api.login.model.LoginProcessEnterIdentifier
import ru.evtatia.sdk.auth.api.login.model.LoginProcessEnterPassword

/**
 * Reads a step answer as its error type when it has an `error` key, else as its success type.
 */
internal class ErrorOrSuccessDeserializer<T>(
    private val successType: Class<out T>,
    private val errorType: Class<out T>,
) : JsonDeserializer<T> {
    override fun deserialize(json: JsonElement, typeOfT: Type, context: JsonDeserializationContext): T =
        context.deserialize(json, if (json.asJsonObject.has("error")) errorType else successType)
}

/**
 * Reads a process error by its `type`; a type the SDK does not know fails the answer.
 */
internal class ProcessErrorDeserializer : JsonDeserializer<ProcessError> {
    override fun deserialize(json: JsonElement, typeOfT: Type, context: JsonDeserializationContext): ProcessError {
        val error = json.asJsonObject
        return when (val type = error.get("type")?.asString) {
            "ProcessingRequest" -> ErrorProcessingRequest(error.get("retryAfter")?.takeUnless { it.isJsonNull }?.asInt)
            "InvalidPassword" -> ErrorInvalidPassword(error.get("attemptsLeft").asInt)
            "InvalidPasswordOrAccount" -> ErrorInvalidPasswordOrAccount(error.get("attemptsLeft").asInt)
            "InvalidCode" -> ErrorInvalidCode(error.get("attemptsLeft").asInt)
            "TooFrequentlyResend" -> ErrorTooFrequentlyResend(OffsetDateTime.parse(error.get("nextResendFrom").asString))
            else -> throw JsonParseException("unknown process error $type")
        }
    }
}

/**
 * Reads a login process as the step named by its `step`; a process without one is the plain
 * [LoginProcess].
 */
internal class LoginProcessDeserializer : JsonDeserializer<LoginProcess> {
    override fun deserialize(json: JsonElement, typeOfT: Type, context: JsonDeserializationContext): LoginProcess {
        val process = json.asJsonObject
        val processId = process.get("processId").asString
        val expireAt = { OffsetDateTime.parse(process.get("expireAt").asString) }
        return when (process.get("step")?.asString) {
            "EnterIdentifier" -> LoginProcessEnterIdentifier(processId, expireAt())
            "EnterPassword" -> LoginProcessEnterPassword(processId, expireAt())
            else -> LoginProcess(processId)
        }
    }
}
