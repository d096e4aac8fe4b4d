package ru.evtatia.sdk.auth.socialAccounts.esia.impl

import ru.evtatia.sdk.auth.socialAccounts.esia.EsiaAction
import ru.evtatia.sdk.auth.socialAccounts.esia.EsiaState
import ru.evtatia.sdk.march.Out
import ru.evtatia.sdk.march.RuntimeScope

/**
 * Handle state
 *
 * Коннектор для передачи текущего состояния в обработчик из [source]
 */
internal suspend fun Out.Builder<EsiaState, EsiaAction>.emptyDeeplinkJob(source: RuntimeScope<EsiaState, EsiaAction, *>) =
    source.showState(state)
