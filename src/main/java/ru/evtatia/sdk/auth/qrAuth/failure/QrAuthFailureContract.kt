package ru.evtatia.sdk.auth.qrAuth.failure

/** The failure screen's actions. */
sealed interface QrAuthFailureEvent {
    /** Back: the flow ends cancelled. */
    data object Close : QrAuthFailureEvent

    /** Scan again: the flow ends so the host can open its scanner. */
    data object Retry : QrAuthFailureEvent
}

/** The failure screen's own state: it shows only its route's failure. */
data object QrAuthFailureViewState

/** How the failure screen ends the flow. */
sealed interface QrAuthFailureResult {
    data object Success : QrAuthFailureResult
    data object Cancelled : QrAuthFailureResult
}
