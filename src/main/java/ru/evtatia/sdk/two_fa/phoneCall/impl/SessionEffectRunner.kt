package ru.evtatia.sdk.two_fa.phoneCall.impl

import ru.evtatia.sdk.march.Out
import ru.evtatia.sdk.two_fa.phoneCall.PhoneCall

internal suspend fun PhoneCallReducer.sessionEffectRunner(store: Out.Builder<PhoneCall.State, PhoneCall.Action>) {
    // Passes the result of store.state to showState as is and does nothing else.
    showState(store.state)
}
