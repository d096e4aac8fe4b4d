package ru.evtatia.sdk.auth.socialAccounts.esia.impl

import ru.evtatia.sdk.auth.socialAccounts.esia.EsiaCloseEffect

/**
 * Set effect closing
 *
 * Установка [EsiaCloseEffect] для закрытия
 */

internal suspend fun startActionJob(reducer: EsiaReducer) =
    reducer.reduceWithEffect(EsiaCloseEffect)
