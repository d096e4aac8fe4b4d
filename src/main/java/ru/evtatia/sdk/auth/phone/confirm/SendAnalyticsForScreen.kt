package ru.evtatia.sdk.auth.phone.confirm

import ru.evtatia.sdk.auth.api.ProcessType

/**
 * Action asking for screen analytics to be sent, tagged with the current process type.
 */
internal data class SendAnalyticsForScreen(val processType: ProcessType) : ConfirmAction()
