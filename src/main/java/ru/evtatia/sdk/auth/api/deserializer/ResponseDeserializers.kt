package ru.evtatia.sdk.auth.api.deserializer

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonParseException
import java.lang.reflect.Type
import org.threeten.bp.OffsetDateTime
import ru.evtatia.sdk.auth.api.model.ErrorInvalidCode
import ru.evtatia.sdk.auth.api.model.ErrorProcessingRequest
import ru.evtatia.sdk.auth.api.model.ErrorTooFrequentlyResend
import ru.evtatia.sdk.auth.api.model.ProcessError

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
            "InvalidCode" -> ErrorInvalidCode(error.get("attemptsLeft").asInt)
            "TooFrequentlyResend" -> ErrorTooFrequentlyResend(OffsetDateTime.parse(error.get("nextResendFrom").asString))
            else -> throw JsonParseException("unknown process error $type")
        }
    }
}
