/*
 * Turns each effect of the phone confirmation screen into a side effect: a failure notice, a
 * loading flag, navigation to the next process step, closing the router, or the injected back
 * callback. Results leave through two Compose MutableState holders and the notice channel. Every
 * branch finishes inside handle, which must be called from a coroutine.
 */
package ru.evtatia.sdk.auth.phone.confirm.presentation

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.channels.Channel
import org.threeten.bp.OffsetDateTime
import ru.evtatia.sdk.auth.ResultData
import ru.evtatia.sdk.auth.phone.confirm.CloseEffect
import ru.evtatia.sdk.auth.phone.confirm.ConfirmEffect
import ru.evtatia.sdk.auth.phone.confirm.ConfirmFinishEffect
import ru.evtatia.sdk.auth.phone.confirm.ConfirmStartEffect
import ru.evtatia.sdk.auth.phone.confirm.ShowFailure
import ru.evtatia.sdk.auth.phone.confirm.ShowNextStep
import ru.evtatia.sdk.auth.router.AuthRoute
import ru.evtatia.sdk.auth.router.auth.AuthRouter
import ru.evtatia.sdk.auth.utils.handleFailure
import ru.evtatia.sdk.auth.utils.ErrorMessageMapper
import ru.evtatia.sdk.auth.waitConfirm.presentation.WaitConfirmationBottomSheetData
import ru.evtatia.sdk.guiCompose.views.notice.Notice

internal class ConfirmEffectHandler(
    private val channel: Channel<Notice>,
    private val failureHandler: ErrorMessageMapper,
    private val resultData: ResultData,
    private val route: AuthRoute.PhoneConfirm,
    private val router: AuthRouter,
    private val onBack: () -> Unit,
    private val waitState: MutableState<WaitConfirmationBottomSheetData?>,
    private val loadingState: MutableState<Boolean>,
) {
    suspend fun handle(effect: ConfirmEffect) {
        when (effect) {
            is ShowFailure -> handleFailure(channel, effect.failure, failureHandler) {
                // When handleFailure hands back a time, that time becomes the estimate shown in
                // the wait-confirmation sheet.
                updateWaitState(waitState, it)
            }
            is ConfirmStartEffect -> loadingState.value = true
            is ShowNextStep -> {
                // The phone is saved before navigating, so resultData already holds it when
                // openProcessStep runs.
                resultData.phone = route.phone
                router.openProcessStep(effect.process, route)
            }
            is ConfirmFinishEffect -> router.close()
            is CloseEffect -> onBack()
        }
    }

    /**
     * Takes the state as a parameter, though the only call passes waitState.
     */
    private fun updateWaitState(
        state: MutableState<WaitConfirmationBottomSheetData?>,
        time: OffsetDateTime,
    ) {
        // Assigning a new object, instead of changing the old one, makes Compose readers of this
        // state recompose.
        state.value = WaitConfirmationBottomSheetData(estimation = time)
    }
}
