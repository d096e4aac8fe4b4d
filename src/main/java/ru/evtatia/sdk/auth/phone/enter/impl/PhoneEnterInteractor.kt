/*
 * Routes a submitted phone number to the flow named by the interaction's process type, after
 * stripping every character except digits and '+'. Phone changes go through a bounded retry loop
 * against the phone-change repository. Password recovery uses the inherited retry logic.
 * Registration and enrollment call the registration repository and map its result. Any other
 * process type, and every validatePhone call, throws IllegalArgumentException.
 */
package ru.evtatia.sdk.auth.phone.enter.impl

import kotlinx.coroutines.delay
import ru.evtatia.sdk.auth.api.ProcessType
import ru.evtatia.sdk.auth.api.account.phoneChange.PhoneChangeRepository
import ru.evtatia.sdk.auth.api.account.phoneChange.method.PhoneChangeSetPhoneErrorResponse
import ru.evtatia.sdk.auth.api.account.phoneChange.method.PhoneChangeSetPhoneRequest
import ru.evtatia.sdk.auth.api.account.phoneChange.method.PhoneChangeSetPhoneResponse
import ru.evtatia.sdk.auth.api.account.phoneChange.method.PhoneChangeSetPhoneSuccessResponse
import ru.evtatia.sdk.auth.api.model.CountryCallingCode
import ru.evtatia.sdk.auth.api.model.ErrorProcessingRequest
import ru.evtatia.sdk.auth.api.model.Failure
import ru.evtatia.sdk.auth.api.model.TechnicalFailure
import ru.evtatia.sdk.auth.api.model.toFailure
import ru.evtatia.sdk.auth.api.passwordRecovery.PasswordRecoveryRepository
import ru.evtatia.sdk.auth.api.registrationV2.RegistrationV2Repository
import ru.evtatia.sdk.auth.api.registrationV2.domain.RegistrationProcess
import ru.evtatia.sdk.auth.api.registrationV2.domain.withConfirmation
import ru.evtatia.sdk.auth.api.serverTime.ServerTimeRepository
import ru.evtatia.sdk.auth.phone.enter.EnterPhoneFailure
import ru.evtatia.sdk.auth.phone.enter.EnterPhoneSuccess
import ru.evtatia.sdk.auth.phone.enter.PhoneEnterInteraction
import ru.evtatia.sdk.auth.phone.enter.PhoneEnterResponse

/**
 * Counts the first request too, so changePhone sends at most five requests, with at most four
 * waits between them.
 */
private const val MAX_ATTEMPTS = 5

internal class PhoneEnterInteractor(
    private val phoneChangeRepository: PhoneChangeRepository,
    passwordRecoveryRepository: PasswordRecoveryRepository,
    serverTimeRepository: ServerTimeRepository,
    private val registrationRepository: RegistrationV2Repository,
) : EnterPhoneRetryInteractor(passwordRecoveryRepository, serverTimeRepository), PhoneEnterHandler {

    override suspend fun submitPhone(interaction: PhoneEnterInteraction, code: CountryCallingCode): PhoneEnterResponse {
        // For example, "+7 (900) 123-45-67" becomes "+79001234567" before any repository sees it.
        val phone = interaction.phone.filter { it.isDigit() || it == '+' }
        return when (interaction.processType) {
            ProcessType.CHANGE_PHONE -> changePhone(interaction.processId, code, phone)
            // Delegated to the inherited enterPhoneWithRetry, whose base class gets the recovery
            // and server-time repositories.
            ProcessType.PASSWORD_RECOVERY -> enterPhoneWithRetry(interaction.processId, phone)
            // A registration's (or an enrollment's) phone; a stage that asks the SMS
            // code goes to the two-factor SDK, a refused one fails with its error.
            ProcessType.REGISTRATION, ProcessType.ENROLLMENT ->
                registrationRepository.setPhone(interaction.processId, code.countryCode, phone).fold(
                    { if (it is RegistrationProcess.Failed) EnterPhoneFailure(it.error.toFailure()) else EnterPhoneSuccess(it.withConfirmation()) },
                    { EnterPhoneFailure(it as? Failure ?: TechnicalFailure()) }
                )
            else -> throw IllegalArgumentException("no command for interaction $this")
        }
    }

    /**
     * Resends the same request while the response is an ErrorProcessingRequest error and attempts
     * remain. It then maps the last result to success or failure.
     */
    private suspend fun changePhone(processId: String, code: CountryCallingCode, phone: String): PhoneEnterResponse {
        val request = PhoneChangeSetPhoneRequest(phone = phone, countryCode = code.countryCode)

        var attempts = 1

        while (attempts <= MAX_ATTEMPTS) {
            val result = phoneChangeRepository.changePhone(processId, request)

            // A failed Result gives null here, so failures and success responses both leave
            // delayError null and end the loop at once.
            val errorResponse = result.getOrNull() as? PhoneChangeSetPhoneErrorResponse
            val delayError = errorResponse?.error as? ErrorProcessingRequest
            // Only "request is being processed" errors are retried, after the server-given delay
            if (delayError == null || attempts >= MAX_ATTEMPTS) {
                // A failed call becomes EnterPhoneFailure; otherwise the unwrapped response type
                // picks success or failure. On the fifth attempt a processing error is reported
                // through toFailure.
                return result.exceptionOrNull()?.let {
                    EnterPhoneFailure(it as Failure)
                } ?: when (val response: PhoneChangeSetPhoneResponse = result.getOrThrow()) {
                    is PhoneChangeSetPhoneSuccessResponse -> EnterPhoneSuccess(response.process)
                    is PhoneChangeSetPhoneErrorResponse -> EnterPhoneFailure(response.error.toFailure())
                }
            } else {
                // A missing retryAfter means the next attempt is sent without waiting.
                delay(delayError.retryAfter?.toLong() ?: 0L)
                attempts++
            }
        }
        return EnterPhoneFailure(TechnicalFailure())
    }

    override suspend fun validatePhone(phone: String): PhoneEnterResponse {
        throw IllegalArgumentException("no command for interaction $this")
    }
}
