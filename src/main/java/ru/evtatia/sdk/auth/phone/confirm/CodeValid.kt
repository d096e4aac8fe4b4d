package ru.evtatia.sdk.auth.phone.confirm

import ru.evtatia.sdk.auth.api.ProcessType

/**
 * Action carrying an accepted code together with the process id and type it belongs to.
 */
internal data class CodeValid(val value: String, val processId: String, val processType: ProcessType) : ConfirmAction()
