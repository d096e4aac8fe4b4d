package ru.evtatia.sdk.auth.email.confirm.impl

import ru.evtatia.sdk.auth.api.serverTime.ServerTimeRepository
import ru.evtatia.sdk.auth.email.confirm.ConfirmInputResult
import ru.evtatia.sdk.auth.email.confirm.EmailConfirm

/**
 * The server steps of email confirmation, each answering with the action for the feature logic.
 */
internal interface ConfirmProcessor {
    suspend fun confirm(code: String, action: EmailConfirm.Action.CheckExpiration): ConfirmInputResult
    suspend fun resend(action: EmailConfirm.Action.Retry): ConfirmInputResult
    suspend fun confirmForgot(action: EmailConfirm.Action.Forgot): ConfirmInputResult
}

/**
 * What the email confirmation logic calls: the steps and the server's clock for the expiry check.
 */
internal interface ConfirmApi : ConfirmProcessor {
    val serverTimeRepository: ServerTimeRepository
}
