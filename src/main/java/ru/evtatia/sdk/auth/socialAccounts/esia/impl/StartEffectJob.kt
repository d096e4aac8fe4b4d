package ru.evtatia.sdk.auth.socialAccounts.esia.impl

import ru.evtatia.sdk.auth.socialAccounts.esia.OpenState

/**
 * Open ESIA
 *
 * Отправка эффекта [OpenState] в [EsiaReducer]
 */
internal suspend fun startEffectJob(reducer: EsiaReducer) {
    // OpenState goes through reduceWithEffect, as FinishWithData and EsiaCloseEffect do.
    reducer.reduceWithEffect(OpenState.INSTANCE)
}
