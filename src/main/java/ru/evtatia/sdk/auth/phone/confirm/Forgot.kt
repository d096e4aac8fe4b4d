package ru.evtatia.sdk.auth.phone.confirm

import ru.evtatia.sdk.auth.api.ProcessType

/**
 * Action asking for the forgot flow on the process identified by this type and id.
 */
internal data class Forgot(val processType: ProcessType, val processId: String) : ConfirmAction()
