package ru.evtatia.sdk.auth.socialAccounts.esia.impl

import ru.evtatia.sdk.auth.socialAccounts.esia.DeeplinkReceived
import ru.evtatia.sdk.auth.socialAccounts.esia.EsiaAction
import ru.evtatia.sdk.auth.socialAccounts.esia.FinishWithData

/**
 * Handle deeplink
 *
 * Коннектор для передачи аргументов из
 * экшена [DeeplinkReceived] в редьюсер [EsiaReducer]
 *
 * @param action [DeeplinkReceived]
 * */

internal suspend fun deeplinkEffectJob(
    reducer: EsiaReducer,
    action: EsiaAction
) = reducer.reduceWithEffect(
    FinishWithData((action as DeeplinkReceived).data)
)
