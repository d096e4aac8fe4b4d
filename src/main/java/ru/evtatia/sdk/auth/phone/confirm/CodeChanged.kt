package ru.evtatia.sdk.auth.phone.confirm

import org.threeten.bp.OffsetDateTime
import ru.evtatia.sdk.auth.api.ProcessType

/**
 * Action carrying an edited confirmation code with the secret length, process type, process id and
 * expiry time.
 */
internal data class CodeChanged(val value: String, val secretLength: Int, val processType: ProcessType,
                                val processId: String, val expireAt: OffsetDateTime) : ConfirmAction()
