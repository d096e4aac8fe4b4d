package ru.evtatia.sdk.two_fa.phoneCall.impl

import ru.evtatia.sdk.march.Out
import ru.evtatia.sdk.two_fa.phoneCall.PhoneCall

/**
 * Inner function for action handler.
 *
 * Invoke [PhoneCallBusinessLogic.showState] with the builder's current init [PhoneCall.State].
 */
private suspend fun PhoneCallBusinessLogic.showContentInitState(builder: Out.Builder<PhoneCall.State.Init, PhoneCall.Action>) =
    showState(builder.state)
