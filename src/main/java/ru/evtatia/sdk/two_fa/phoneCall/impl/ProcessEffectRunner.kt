package ru.evtatia.sdk.two_fa.phoneCall.impl

import ru.evtatia.sdk.march.Out
import ru.evtatia.sdk.two_fa.phoneCall.PhoneCall

internal suspend fun PhoneCallReducer.processEffectRunner(store: Out.Builder<PhoneCall.State, PhoneCall.Action>) {
    // Passes the result of store.state to showState as is, exactly like the other runners.
    showState(store.state)
}
