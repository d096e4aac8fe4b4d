package ru.evtatia.sdk.auth.api.passwordRecovery.method

import ru.evtatia.sdk.auth.api.model.ProcessError

// Answer of the password recovery's choose-account step: the process to go on with, or its error.
sealed class PasswordRecoveryChooseAccountResponse
class PasswordRecoveryChooseAccountSuccessResponse(val processId: String) : PasswordRecoveryChooseAccountResponse()
class PasswordRecoveryChooseAccountErrorResponse(val error: ProcessError) : PasswordRecoveryChooseAccountResponse()
