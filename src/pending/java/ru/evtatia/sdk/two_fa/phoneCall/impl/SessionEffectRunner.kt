package ru.evtatia.sdk.two_fa.phoneCall.impl

import ru.evtatia.sdk.march.l_2.a_2

internal suspend fun PhoneCallReducer.sessionEffectRunner(store: a_2) {
    // Passes the result of store.c() to showState as is and does nothing else.
    showState(store.c())
}
