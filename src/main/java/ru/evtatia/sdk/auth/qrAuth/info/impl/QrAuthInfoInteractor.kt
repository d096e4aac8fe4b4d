package ru.evtatia.sdk.auth.qrAuth.info.impl

import ru.evtatia.sdk.auth.api.model.Failure
import ru.evtatia.sdk.auth.api.model.NetworkConnectionFailure
import ru.evtatia.sdk.auth.api.signIn.SignInRepository
import ru.evtatia.sdk.auth.qrAuth.info.AcceptError
import ru.evtatia.sdk.auth.qrAuth.info.AcceptFailure
import ru.evtatia.sdk.auth.qrAuth.info.AcceptSuccess
import ru.evtatia.sdk.auth.qrAuth.info.LoadInfoError
import ru.evtatia.sdk.auth.qrAuth.info.LoadInfoFailure
import ru.evtatia.sdk.auth.qrAuth.info.LoadInfoSuccess
import ru.evtatia.sdk.auth.qrAuth.info.QrAuthEvent

/**
 * The calls of the confirmation screen. A lost connection can be retried on the screen (the
 * `*Error` events); any other failure ends the confirmation (the `*Failure` events).
 */
internal class QrAuthInfoInteractor(private val repository: SignInRepository) {

    /** What asks to sign in: the application, where and from which address. */
    suspend fun loadInfo(processId: String): QrAuthEvent = repository.check(processId).fold(
        onSuccess = { LoadInfoSuccess(listOfNotNull(it.application, it.geolocation, it.ipAddress).joinToString(", ")) },
        onFailure = { if (it.isRetryable()) LoadInfoError(it as Failure) else LoadInfoFailure(it.asFailure()) }
    )

    suspend fun accept(processId: String): QrAuthEvent = repository.accept(processId).fold(
        onSuccess = { AcceptSuccess },
        onFailure = { if (it.isRetryable()) AcceptError(it as Failure) else AcceptFailure(it.asFailure()) }
    )

    private fun Throwable.isRetryable() = this is NetworkConnectionFailure

    private fun Throwable.asFailure(): Failure = this as? Failure ?: ru.evtatia.sdk.auth.api.model.TechnicalFailure()
}
