/*
 * Password-entry action asking for screen analytics, carrying the process type.
 */
package ru.evtatia.sdk.auth.password.enter

import ru.evtatia.sdk.auth.api.ProcessType

internal data class SendAnalyticsForScreen(val processType: ProcessType) : PasswordEnterAction()
