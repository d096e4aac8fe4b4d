package ru.evtatia.sdk.auth.socialAccounts.esia.impl

import ru.evtatia.sdk.auth.socialAccounts.esia.OpenState

/**
 * Set effect
 *
 * Отправка эффекта [OpenState] в [EsiaReducer]
 */
internal suspend fun startEffectAltJob(reducer: EsiaReducer) {
    // Same call as startEffectJob: OpenState is sent through reduceWithEffect.
    reducer.reduceWithEffect(OpenState.INSTANCE)
}
