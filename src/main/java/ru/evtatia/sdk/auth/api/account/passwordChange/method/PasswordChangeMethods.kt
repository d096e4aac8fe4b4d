package ru.evtatia.sdk.auth.api.account.passwordChange.method

import ru.evtatia.sdk.auth.api.Process
import ru.evtatia.sdk.auth.api.ProcessType
import ru.evtatia.sdk.auth.api.model.ProcessError

// Body and answer of the change-password step: the process to go on with, or its error.

data class PasswordChangeSetPasswordRequest(val password: String)

sealed class PasswordChangeSetPasswordResponse
class PasswordChangeSetPasswordSuccessResponse(val process: PasswordChangeProcess) : PasswordChangeSetPasswordResponse()
class PasswordChangeSetPasswordErrorResponse(val error: ProcessError) : PasswordChangeSetPasswordResponse()

class PasswordChangeProcess(override val processId: String) : Process {
    override val processType: ProcessType
        get() = ProcessType.CHANGE_PASSWORD
}
