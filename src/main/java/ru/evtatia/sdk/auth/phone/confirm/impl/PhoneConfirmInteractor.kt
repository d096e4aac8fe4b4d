package ru.evtatia.sdk.auth.phone.confirm.impl

import ru.evtatia.sdk.auth.api.serverTime.ServerTimeRepository
import ru.evtatia.sdk.auth.phone.confirm.ConfirmAction

/**
 * The server steps of the SMS code screen, each answering with the action for the feature logic;
 * [serverTimeRepository] is the clock the process's expiry is compared with.
 */
internal interface PhoneConfirmInteractor {
    val serverTimeRepository: ServerTimeRepository
    suspend fun confirmPhone(code: String, processId: String): ConfirmAction
    suspend fun resendConfirmationCode(processId: String): ConfirmAction
}
