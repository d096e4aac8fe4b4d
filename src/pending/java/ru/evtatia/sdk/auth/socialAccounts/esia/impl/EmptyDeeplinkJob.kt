package ru.evtatia.sdk.auth.socialAccounts.esia.impl

import ru.evtatia.sdk.auth.socialAccounts.esia.EsiaAction
import ru.evtatia.sdk.auth.socialAccounts.esia.EsiaEffect
import ru.evtatia.sdk.auth.socialAccounts.esia.EsiaNews
import ru.evtatia.sdk.auth.socialAccounts.esia.EsiaState
import ru.evtatia.sdk.march.l_2
import ru.evtatia.sdk.march.o_2

/**
 * Handle state
 *
 * Коннектор для передачи текущего состояния в обработчик из [source]
 */
internal suspend fun l_2.a_2<EsiaState, EsiaAction, EsiaEffect, EsiaNews>.emptyDeeplinkJob(source: o_2) =
    source.b()(c())
