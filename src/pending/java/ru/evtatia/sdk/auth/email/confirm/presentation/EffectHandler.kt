/*
 * Maps each email-confirmation event to one side effect: a router call, a ResultData write, the
 * retry callback, or a write to Compose state. Failures go through dispatchFailure, which is given
 * the events channel and the error mapper. The two MutableState fields are the only state this
 * class changes.
 */
package ru.evtatia.sdk.auth.email.confirm.presentation

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.channels.Channel
import org.threeten.bp.OffsetDateTime
import ru.evtatia.sdk.auth.ResultData
import ru.evtatia.sdk.auth.api.enrollment.model.EnrollmentProcessSetEmail
import ru.evtatia.sdk.auth.email.confirm.ChangeEmailAction
import ru.evtatia.sdk.auth.email.confirm.EmailConfirmEvent
import ru.evtatia.sdk.auth.email.confirm.EmailConfirmInit
import ru.evtatia.sdk.auth.email.confirm.EmailDismissEvent
import ru.evtatia.sdk.auth.email.confirm.EmailInputEvent
import ru.evtatia.sdk.auth.email.confirm.FailureEvent
import ru.evtatia.sdk.auth.email.confirm.ResendCodeAction
import ru.evtatia.sdk.auth.router.AuthRoute
import ru.evtatia.sdk.auth.router.auth.AuthRouter
import ru.evtatia.sdk.auth.utils.ErrorMessageMapper
import ru.evtatia.sdk.auth.utils.dispatchFailure
import ru.evtatia.sdk.auth.waitConfirm.presentation.WaitConfirmationBottomSheetData

internal class EffectHandler(
    private val events: Channel<EmailConfirmEvent>,
    private val errorHandler: ErrorMessageMapper,
    private val resultData: ResultData,
    private val router: AuthRouter,
    private val route: AuthRoute.EmailConfirm,
    private val onRetry: () -> Unit,
    private val confirmState: MutableState<WaitConfirmationBottomSheetData?>,
    private val progressState: MutableState<Boolean>
) {

    /**
     * This is a when expression with no else branch, so it compiles only while these cases cover
     * every EmailConfirmEvent type.
     */
    suspend fun handle(event: EmailConfirmEvent) = when (event) {
        is FailureEvent -> dispatchFailure(events, event.failure, errorHandler) {
            // If dispatchFailure calls this lambda, the OffsetDateTime it passes opens the
            // wait-confirmation sheet.
            showWaitConfirm(confirmState, it)
        }
        is ChangeEmailAction -> {
            // Only the progress flag changes here; no routing follows.
            progressState.value = true
        }
        is EmailInputEvent -> {
            // The consent choice is stored before routing, so it is already saved when
            // router.process runs.
            resultData.setMarketingNewsLetterByEmailAccepted(event.marketingNewsLetterByEmailAccepted)
            router.process(event.email, route)
        }
        is ResendCodeAction -> router.resend()
        is EmailDismissEvent -> onRetry()
        is EmailConfirmInit -> router.process(
            EnrollmentProcessSetEmail(route.processId, route.expireAt.value, false, null),
            route
        )
    }

    private fun showWaitConfirm(confirmState: MutableState<WaitConfirmationBottomSheetData?>, time: OffsetDateTime) {
        confirmState.value = WaitConfirmationBottomSheetData(time)
    }
}
