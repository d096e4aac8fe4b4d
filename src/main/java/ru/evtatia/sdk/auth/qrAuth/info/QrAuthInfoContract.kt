package ru.evtatia.sdk.auth.qrAuth.info

import ru.evtatia.sdk.auth.api.model.Failure

/** What the QR sign-in confirmation screen and its calls send to the feature logic. */
sealed class QrAuthEvent

/** What the confirmation screen shows. */
sealed class QrAuthInfoState

/** How the confirmation ends. */
sealed interface QrAuthInfoEffect

/** Close or back: the sign-in is refused. */
data object Cancel : QrAuthEvent()

/** The deny button: the sign-in is refused. */
data object DismissEffect : QrAuthEvent()

/** The server confirmed the sign-in. */
data object AcceptSuccess : QrAuthEvent()

/** A call is under way. */
internal data object LoadingState : QrAuthInfoState()

/** Refused by the user: the process is declined and the flow closes. */
data object Cancelled : QrAuthInfoEffect

/** A failure that retrying here cannot mend: the process is declined and the failure shown. */
data class Failed(val failure: Failure) : QrAuthInfoEffect

/** The sign-in is confirmed. */
data object Succeeded : QrAuthInfoEffect
