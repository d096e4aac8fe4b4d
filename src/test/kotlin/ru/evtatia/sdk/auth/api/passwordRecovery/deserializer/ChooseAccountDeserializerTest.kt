/*
 * Checks that ChooseAccountDeserializer picks the response subtype from the JSON shape. A
 * top-level error key yields the error response, with its nested error read by
 * ProcessErrorDeserializer. A body without that key yields the success response. Both adapters are
 * registered on one Gson because the error branch needs the ProcessError adapter.
 */
package ru.evtatia.sdk.auth.api.passwordRecovery.deserializer

import com.google.gson.GsonBuilder
import org.junit.Assert.assertEquals
import org.junit.Test
import ru.evtatia.sdk.auth.api.deserializer.ProcessErrorDeserializer
import ru.evtatia.sdk.auth.api.model.ErrorProcessingRequest
import ru.evtatia.sdk.auth.api.model.ProcessError
import ru.evtatia.sdk.auth.api.passwordRecovery.method.PasswordRecoveryChooseAccountErrorResponse
import ru.evtatia.sdk.auth.api.passwordRecovery.method.PasswordRecoveryChooseAccountResponse
import ru.evtatia.sdk.auth.api.passwordRecovery.method.PasswordRecoveryChooseAccountSuccessResponse

class ChooseAccountDeserializerTest {
    private val gson = GsonBuilder()
        .registerTypeAdapter(PasswordRecoveryChooseAccountResponse::class.java, ChooseAccountDeserializer())
        .registerTypeAdapter(ProcessError::class.java, ProcessErrorDeserializer())
        .create()

    @Test
    fun theErrorKeyPicksTheErrorAnswer() {
        // retryAfter is an explicit null, and the assertion expects it to stay null rather than
        // take a default number.
        val error = gson.fromJson("""{"error":{"type":"ProcessingRequest","retryAfter":null}}""", PasswordRecoveryChooseAccountResponse::class.java)
        val success = gson.fromJson("""{"processId":"r2"}""", PasswordRecoveryChooseAccountResponse::class.java)

        assertEquals(null, ((error as PasswordRecoveryChooseAccountErrorResponse).error as ErrorProcessingRequest).retryAfter)
        assertEquals("r2", (success as PasswordRecoveryChooseAccountSuccessResponse).processId)
    }
}
