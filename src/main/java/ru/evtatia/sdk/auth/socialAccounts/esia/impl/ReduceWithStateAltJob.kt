package ru.evtatia.sdk.auth.socialAccounts.esia.impl

import ru.evtatia.sdk.auth.socialAccounts.esia.EsiaAction
import ru.evtatia.sdk.auth.socialAccounts.esia.EsiaState
import ru.evtatia.sdk.march.Out

/**
 * Set state
 *
 * Запуск [EsiaReducer] для редьюса текущего [EsiaState]
 * */
internal suspend fun Out.Builder<EsiaState, EsiaAction>.reduceWithStateAltJob(reducer: EsiaReducer) =
    reducer.reduceWithState(state)
