package ru.evtatia.sdk.auth.socialAccounts.esia.impl

import ru.evtatia.sdk.auth.socialAccounts.esia.EsiaAction
import ru.evtatia.sdk.auth.socialAccounts.esia.EsiaEffect
import ru.evtatia.sdk.auth.socialAccounts.esia.EsiaNews
import ru.evtatia.sdk.auth.socialAccounts.esia.EsiaState
import ru.evtatia.sdk.march.l_2

/**
 * Set state
 *
 * Запуск [EsiaReducer] для редьюса текущего [EsiaState]
 * */
internal suspend fun l_2.a_2<EsiaState, EsiaAction, EsiaEffect, EsiaNews>.reduceWithStateJob(reducer: EsiaReducer) =
    reducer.reduceWithState(c())
