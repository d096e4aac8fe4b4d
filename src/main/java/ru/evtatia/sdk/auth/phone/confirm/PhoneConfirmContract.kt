package ru.evtatia.sdk.auth.phone.confirm

// Bases of the SMS code screen's contract, and its actions and effects without fields.

/** What the screen and the server answers send to the feature logic. */
internal sealed class ConfirmAction

/** What the screen shows: the typed code and whether a resend may be asked for. */
internal sealed class ConfirmState {
    abstract val confirmCode: String
    abstract val isEnabledRetryAction: Boolean
}

/** One-off effects of the feature logic. */
internal sealed class ConfirmEffect

/** The code is complete but the process's time is up. */
internal data object PhoneConfirmNone : ConfirmAction()

/** Help was asked for. */
internal data object Finish : ConfirmAction()

/** The expired process is left to start again. */
internal data object ShowError : ConfirmAction()

/** Shows the help. */
internal data object CloseEffect : ConfirmEffect()

/** Tells that the process's time is up. */
internal data object ConfirmStartEffect : ConfirmEffect()

/** Ends the flow. */
internal data object ConfirmFinishEffect : ConfirmEffect()
