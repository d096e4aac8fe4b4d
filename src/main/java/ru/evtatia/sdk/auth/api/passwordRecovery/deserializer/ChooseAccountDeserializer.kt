/*
 * Lets Gson turn a password recovery choose-account reply into one of two response types, chosen
 * by whether the JSON object has an error key.
 */
package ru.evtatia.sdk.auth.api.passwordRecovery.deserializer

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement

import java.lang.reflect.Type

import ru.evtatia.sdk.auth.api.passwordRecovery.method.PasswordRecoveryChooseAccountErrorResponse
import ru.evtatia.sdk.auth.api.passwordRecovery.method.PasswordRecoveryChooseAccountResponse
import ru.evtatia.sdk.auth.api.passwordRecovery.method.PasswordRecoveryChooseAccountSuccessResponse

internal class ChooseAccountDeserializer : JsonDeserializer<PasswordRecoveryChooseAccountResponse> {

    override fun deserialize(
        json: JsonElement,
        typeOfT: Type,
        context: JsonDeserializationContext
    ): PasswordRecoveryChooseAccountResponse {
        // asJsonObject throws if the reply is not a JSON object, such as an array or a null
        // literal.
        return with(json.asJsonObject) {
            // Only the key's presence counts, so an error key holding null still selects the error
            // type.
            if (has("error")) {
                context.deserialize(json, PasswordRecoveryChooseAccountErrorResponse::class.java)
            } else {
                context.deserialize(json, PasswordRecoveryChooseAccountSuccessResponse::class.java)
            }
        }
    }
}
