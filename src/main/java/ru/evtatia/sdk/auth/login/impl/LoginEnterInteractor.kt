/*
 * Contract for submitting a login identifier and checking a process deadline; both suspend and
 * return a LoginEnter.Action.
 */
package ru.evtatia.sdk.auth.login.impl

import org.threeten.bp.OffsetDateTime

import ru.evtatia.sdk.auth.login.LoginEnter

/**
 * Interactor with API for Login Enter Screen
 */
interface LoginEnterInteractor {
    suspend fun enterIdentifier(value: String, processId: String): LoginEnter.Action
    suspend fun checkExpiration(processId: String, expireAt: OffsetDateTime): LoginEnter.Action

}
