package ru.evtatia.sdk.auth.api

import retrofit2.Response
import ru.evtatia.sdk.auth.api.model.Failure
import ru.evtatia.sdk.auth.api.model.IllegalParametersFailure
import ru.evtatia.sdk.auth.api.model.ProcessingRequestFailure
import ru.evtatia.sdk.auth.api.model.RegistrationRuleViolationFailure
import ru.evtatia.sdk.auth.api.model.RegistrationRuleViolationType
import ru.evtatia.sdk.auth.api.model.TechnicalFailure
import ru.evtatia.sdk.core_api.ApiErrorBodyResponse
import ru.evtatia.sdk.core_api.ArgumentRuleViolationErrorResponse
import ru.evtatia.sdk.core_api.IllegalParametersErrorResponse
import ru.evtatia.sdk.core_api.fold

/**
 * Turns the account API's error answers into the SDK's failures.
 */
object ApiErrorMapper {

    /**
     * A registration rule the SDK knows becomes [RegistrationRuleViolationFailure], refused
     * parameters [IllegalParametersFailure]; any other error is technical.
     */
    fun map(response: ApiErrorBodyResponse): Failure {
        if (response is IllegalParametersErrorResponse) return IllegalParametersFailure(response.parameterNames)
        val rule = (response as? ArgumentRuleViolationErrorResponse)?.rule
        val violation = RegistrationRuleViolationType.entries.firstOrNull { it.name == rule }
        return if (violation != null) RegistrationRuleViolationFailure(violation) else TechnicalFailure()
    }

    /**
     * The body of a successful answer, or the failure that the answer stands for.
     */
    fun <T> mapResponse(response: Response<T>): Result<T> = response.fold(
        onResponse = { body, _ -> Result.success(body) },
        onApiError = { Result.failure(map(it)) },
        onProcessFailure = { Result.failure(ProcessingRequestFailure(it.retryAfter)) },
    )
}
