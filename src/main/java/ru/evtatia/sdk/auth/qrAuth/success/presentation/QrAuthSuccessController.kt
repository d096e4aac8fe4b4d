/*
 * Connects the QR-auth success screen to its view model. Back presses, from the system or from the
 * screen's own callback, both send Complete. A Finish effect closes the activity with RESULT_OK,
 * and any exception reported by the view model becomes an error notice sent through a channel that
 * the screen reads.
 */
package ru.evtatia.sdk.auth.qrAuth.success.presentation

import android.app.Activity
import androidx.activity.compose.BackHandler
import androidx.activity.compose.LocalActivity
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalContext
import kotlinx.coroutines.channels.Channel
import ru.evtatia.sdk.auth.AuthStrings
import ru.evtatia.sdk.auth.QrAuthConfig
import ru.evtatia.sdk.auth.qrAuth.success.SuccessIntent
import ru.evtatia.sdk.auth.qrAuth.success.SuccessState
import ru.evtatia.sdk.guiCompose.views.notice.Notice
import ru.evtatia.sdk.march.RuntimeViewModel
import ru.evtatia.sdk.marchcompose.extensions.observe

@Composable
internal fun QrAuthSuccessController(
    viewModel: RuntimeViewModel<Unit, SuccessIntent, SuccessState>,
    config: QrAuthConfig?
) {
    val context = LocalContext.current
    val activity = LocalActivity.current
    // remember keeps one channel across recompositions, so notices sent by the exceptions observer
    // reach the same channel the screen was given.
    val notice = remember { Channel<Notice>() }

    viewModel.effects.observe { state ->
        when (state) {
            SuccessState.Finish -> {
                // Report success to the calling activity and close it.
                activity?.setResult(Activity.RESULT_OK)
                activity?.finish()
            }
        }
    }

    viewModel.exceptions.observe {
        notice.send(Notice.error(context.getString(AuthStrings.errorMessage)))
    }

    QrAuthSuccessScreen(
        notices = notice,
        authConfig = config,
        onBack = {
            viewModel.handleAction(SuccessIntent.Complete)
        }
    )

    BackHandler {
        viewModel.handleAction(SuccessIntent.Complete)
    }
}
