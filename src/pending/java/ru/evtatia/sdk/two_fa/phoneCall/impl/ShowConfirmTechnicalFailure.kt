package ru.evtatia.sdk.two_fa.phoneCall.impl

import ru.evtatia.sdk.two_fa.phoneCall.PhoneCall

/**
 * Inner function for action handler.
 *
 * Invoke [PhoneCallBusinessLogic.showEffect] with [PhoneCall.Effect.ShowFailure] built from the technical fail action.
 */
private suspend fun PhoneCallBusinessLogic.showConfirmTechnicalFailure(action: PhoneCall.Action) {
    // Only a TechnicalFail action may be passed; any other action makes this cast throw
    // ClassCastException.
    showEffect(PhoneCall.Effect.ShowFailure((action as PhoneCall.Action.TechnicalFail).failure))
}
