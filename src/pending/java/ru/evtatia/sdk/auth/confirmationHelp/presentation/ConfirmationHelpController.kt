/*
 * Composable that wires a ConfirmationHelp view model to its screen. The handler for a ShowSupport
 * effect opens the feedback page. Any value reaching the second handler becomes a generic error
 * notice in a shared channel. State is mapped to a UI state, starting from Init, and the help
 * click sends ShowSupport back to the view model.
 */
package ru.evtatia.sdk.auth.confirmationHelp.presentation

import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalUriHandler
import kotlinx.coroutines.channels.Channel
import ru.evtatia.sdk.auth.R
import ru.evtatia.sdk.auth.baseHost
import ru.evtatia.sdk.auth.confirmationHelp.ConfirmationHelp
import ru.evtatia.sdk.guiCompose.views.notice.Notice
import ru.evtatia.sdk.march.RuntimeViewModel
import ru.evtatia.sdk.marchcompose.extensions.a
import ru.evtatia.sdk.marchcompose.extensions.b

/**
 * The host comes from baseHost, and the anchor points at the page's feedback section.
 */
private val feedbackUrl = "https://$baseHost/page?id=536016#feedback"

@Composable
fun ConfirmationHelpController(
    viewModel: RuntimeViewModel<ConfirmationHelp.State, ConfirmationHelp.Effect, ConfirmationHelp.Action>,
    title: String,
    description: String,
    isEnabled: Boolean,
    onBack: () -> Unit
) {
    val context = LocalContext.current
    // remember keeps one channel across recompositions, so the sender and the screen share it. An
    // unbuffered Channel makes send suspend until the screen receives.
    val notices = remember { Channel<Notice>() }
    val uriHandler = LocalUriHandler.current

    viewModel.f2().a { ev ->
        when (ev) {
            is ConfirmationHelp.Effect.ShowSupport -> uriHandler.openUri(feedbackUrl)
        }
    }

    viewModel.g2().a { _ ->
        val noticeMessage = context.getString(R.string.auth_default_error)
        notices.send(Notice.b(noticeMessage))
    }
    val state by viewModel.h2().b(ConfirmationHelpUiState.Init) {
        // The title, description and isEnabled from the caller are combined with each state here.
        mapToUiState(it, title, description, isEnabled)
    }

    ConfirmationHelpScreen(state, notices, { onHelpClick(viewModel) }, onBack)
}

private fun onHelpClick(
        viewModel: RuntimeViewModel<ConfirmationHelp.State, ConfirmationHelp.Effect, ConfirmationHelp.Action>
) {
    viewModel.i2(ConfirmationHelp.Action.ShowSupport)
}
