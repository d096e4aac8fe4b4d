/*
 * Runs one-off view model effects for the failure screen: showing the support sheet, opening the
 * dialer or an email to support, and leaving the flow. As a suspending function object, it can be
 * passed straight to the effect stream's observe. Errors are sent as notices into the channel it
 * shares with the screen.
 */
package ru.evtatia.sdk.auth.finishing.failure.presentation

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri

import androidx.compose.runtime.MutableState

import kotlinx.coroutines.channels.Channel

import ru.evtatia.sdk.auth.AuthEntryActivity
import ru.evtatia.sdk.auth.R
import ru.evtatia.sdk.auth.finishing.failure.CallSupportEvent
import ru.evtatia.sdk.auth.finishing.failure.EmailSupportEvent
import ru.evtatia.sdk.auth.finishing.failure.FailureEvent
import ru.evtatia.sdk.auth.finishing.failure.FinishFlowEvent
import ru.evtatia.sdk.auth.finishing.failure.LoadingEvent
import ru.evtatia.sdk.auth.router.auth.DefaultNavigationActions
import ru.evtatia.sdk.auth.utils.sendEmail
import ru.evtatia.sdk.guiCompose.views.notice.Notice

internal class AuthFinishingFailureEffects(
    private val context: Context,
    private val supportPhone: String,
    private val eventChannel: Channel<Notice>,
    private val supportEmail: String,
    private val loadingState: MutableState<Boolean>,
    private val activity: Activity?,
    private val navigationActions: DefaultNavigationActions
) : suspend (FailureEvent) -> Unit {

    override suspend fun invoke(value: FailureEvent) {
        when (value) {
            is LoadingEvent -> loadingState.value = true
            is CallSupportEvent -> {
                try {
                    // ACTION_DIAL only opens the dialer with supportPhone filled in as a tel URI,
                    // so no call permission is needed.
                    val intent = Intent(Intent.ACTION_DIAL, Uri.fromParts("tel", supportPhone, null))
                    context.startActivity(intent)
                } catch (e: ActivityNotFoundException) {
                    eventChannel.send(
                        Notice.error(context.getString(R.string.ym_error_unknown))
                    )
                }
            }
            is EmailSupportEvent -> {
                sendEmail(context, supportEmail, eventChannel)
            }
            is FinishFlowEvent -> {
                // Only an AuthEntryActivity host finishes itself. Any other host, including a null
                // activity, ends the flow through the navigation actions.
                when (activity) {
                    is AuthEntryActivity -> {
                        navigationActions.finishEntryActivity()
                    }
                    else -> {
                        navigationActions.finishFlow()
                    }
                }
            }
        }
    }
}
