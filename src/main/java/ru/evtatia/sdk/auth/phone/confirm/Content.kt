package ru.evtatia.sdk.auth.phone.confirm

import org.threeten.bp.OffsetDateTime
import ru.evtatia.sdk.auth.api.model.Failure

/**
 * Idle confirmation state with the entered code, retry flag, next resend time and optional
 * failure; every field has a default, so Content() is an empty state.
 */
internal data class Content(
    override val confirmCode: String = "",
    override val isEnabledRetryAction: Boolean = false,
    val nextResendFrom: OffsetDateTime? = null,
    val error: Failure? = null
) : ConfirmState()
