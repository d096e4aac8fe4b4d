package ru.evtatia.sdk.auth.socialAccounts.esia.impl

import ru.evtatia.sdk.auth.socialAccounts.esia.DeeplinkReceived
import ru.evtatia.sdk.auth.socialAccounts.esia.EsiaAction
import ru.evtatia.sdk.auth.socialAccounts.esia.FinishWithData

/**
 * Set effect response
 *
 * Запуск [EsiaReducer] для редьюса [FinishWithData]
 * @param action [EsiaAction]
 * */
internal suspend fun deeplinkActionJob(
    reducer: EsiaReducer,
    action: EsiaAction
) = reducer.reduceWithEffect(
    FinishWithData((action as DeeplinkReceived).data)
)
