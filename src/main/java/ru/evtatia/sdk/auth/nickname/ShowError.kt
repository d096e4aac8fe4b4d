/*
 * Nickname result carrying a failure, which NicknameResultHandler turns into an error notice.
 */
package ru.evtatia.sdk.auth.nickname

import ru.evtatia.sdk.auth.api.model.Failure

internal data class ShowError(val failure: Failure) : NicknameResult()
