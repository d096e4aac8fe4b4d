/*
 * Connects the confirmation help screen to its runtime view model by observing its effects,
 * exceptions and states and sending user clicks back as actions. Each state is mapped to a UI
 * state built from the route's title and description. The ShowHelp effect opens the help page
 * through the platform URI handler. Exceptions become error notices, sent through a remembered
 * channel that the screen reads. Back clicks go straight to the router without passing through the
 * view model.
 */
package ru.evtatia.sdk.auth.confirmationHelp.presentation

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalUriHandler
import kotlinx.coroutines.channels.Channel
import ru.evtatia.sdk.auth.AuthHosts
import ru.evtatia.sdk.auth.AuthStrings
import ru.evtatia.sdk.auth.confirmationHelp.ConfirmationHelpAction
import ru.evtatia.sdk.auth.confirmationHelp.ConfirmationHelpEffect
import ru.evtatia.sdk.auth.confirmationHelp.ConfirmationHelpState
import ru.evtatia.sdk.auth.router.AuthRoute
import ru.evtatia.sdk.auth.router.auth.AuthRouter
import ru.evtatia.sdk.march.RuntimeViewModel
import ru.evtatia.sdk.marchcompose.extensions.observe
import ru.evtatia.sdk.marchcompose.extensions.observeFlowAsUiState
import ru.evtatia.sdk.guiCompose.views.notice.Notice

/**
 * The host value is read once, when this property is initialised.
 */
val helpUrl = "https://${AuthHosts.host.value}/page?id=536016#feedback"

private fun createHelpState(
    help: AuthRoute.ConfirmationHelp,
    isActionVisible: Boolean,
    it: ConfirmationHelpState
): ConfirmationHelpUiState = when (it) {
    ConfirmationHelpState.Content -> ConfirmationHelpUiState.Content(
        title = help.title,
        description = help.description,
        isActionVisible = isActionVisible
    )
}

@Composable
internal fun ConfirmationHelpController(
    viewModel: RuntimeViewModel<ConfirmationHelpState, ConfirmationHelpAction, ConfirmationHelpEffect>,
    route: AuthRoute.ConfirmationHelp,
    isActionVisible: Boolean,
    navigationActions: AuthRouter
) {
    val contextLocal = LocalContext.current
    // remember keeps the same channel across recompositions, so notices sent from the exception
    // observer reach the screen that was given this channel.
    val noticeChannel = remember { Channel<Notice>() }
    val platform = LocalUriHandler.current
    viewModel.effects.observe { agreement ->
        when (agreement) {
            ConfirmationHelpEffect.ShowHelp -> {
                platform.openUri(helpUrl)
            }
        }
    }
    // The exception itself is ignored, so every failure shows the same default error text.
    viewModel.exceptions.observe { notice ->
        noticeChannel.send(
            element = Notice.error(contextLocal.getString(AuthStrings.defaultError))
        )
    }
    // Init is shown until the first state arrives, and each later state becomes Content carrying
    // the route's title and description.
    val state = viewModel.states.observeFlowAsUiState(
        ConfirmationHelpUiState.Init
    ) {
        createHelpState(help = route, isActionVisible = isActionVisible, it = it)
    }.value

    fun onHelpClick() {
        viewModel.handleAction(ConfirmationHelpAction.HelpClick)
    }
    val onBackClick = { navigationActions.back() }
    ConfirmationHelpScreen(
        state = state,
        notices = noticeChannel,
        onHelpClick = ::onHelpClick,
        onBack = onBackClick
    )
}
