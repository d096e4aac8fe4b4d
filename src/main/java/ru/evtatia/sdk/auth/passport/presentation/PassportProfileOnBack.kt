/*
 * Wraps the back action as a plain () -> Unit so it can be passed wherever a callback is expected.
 * Invoking it makes the same finishWithResultAction call, with the same four arguments, that the
 * effect handler makes for BackEffect.
 */
package ru.evtatia.sdk.auth.passport.presentation

import android.app.Activity
import ru.evtatia.sdk.auth.ResultData
import ru.evtatia.sdk.auth.router.AuthRoute.PassportProfile
import ru.evtatia.sdk.auth.passport.PassportEffect
import ru.evtatia.sdk.auth.passport.PassportEvent
import ru.evtatia.sdk.auth.passport.PassportState
import ru.evtatia.sdk.march.RuntimeViewModel

internal class PassportProfileOnBack(
    private val activity: Activity?,
    private val resultData: ResultData,
    private val profile: PassportProfile,
    private val runtimeViewModel: RuntimeViewModel<PassportState, PassportEvent, PassportEffect>,
) : () -> Unit {
    override fun invoke() =
        finishWithResultAction(activity, resultData, profile, runtimeViewModel)
}
