package ru.evtatia.sdk.two_fa.phoneCall.impl

import ru.evtatia.sdk.two_fa.phoneCall.PhoneCall

/**
 * Inner function for action handler.
 *
 * Invoke [PhoneCallBusinessLogic.showEffect] with confirm success instance [PhoneCall.Effect.ConfirmPhoneCallSuccess].
 */
private suspend fun PhoneCallBusinessLogic.showConfirmSuccess() {
    // The success effect takes no arguments, so every confirmation emits the same value.
    showEffect(PhoneCall.Effect.ConfirmPhoneCallSuccess)
}
