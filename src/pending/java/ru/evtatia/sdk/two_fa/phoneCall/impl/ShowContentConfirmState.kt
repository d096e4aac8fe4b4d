package ru.evtatia.sdk.two_fa.phoneCall.impl

import ru.evtatia.sdk.march.Out
import ru.evtatia.sdk.two_fa.phoneCall.PhoneCall

/**
 * Inner function for action handler.
 *
 * Invoke [PhoneCallBusinessLogic.showState] with the builder's current confirm [PhoneCall.State].
 */
private suspend fun PhoneCallBusinessLogic.showContentConfirmState(
    builder: Out.Builder<PhoneCall.State.Confirm, PhoneCall.Action>
) = showState(builder.state)
