package ru.evtatia.sdk.auth.qrAuth.success

/** The success screen's actions. */
sealed interface SuccessIntent {
    /** The continue button or back. */
    data object Complete : SuccessIntent
}

/** The success screen's effects. */
sealed interface SuccessState {
    /** The flow ends with RESULT_OK. */
    data object Finish : SuccessState
}
