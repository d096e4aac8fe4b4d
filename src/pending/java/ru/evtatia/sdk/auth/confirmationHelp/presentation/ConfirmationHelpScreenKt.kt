/*
 * Renders the confirmation help screen. ConfirmationHelpScreen builds a Scaffold with a top bar, a
 * snackbar host and a body, and draws ContentState only when the state is a Content. ContentState
 * shows a title and description, then a full-width support button if the content allows it. Notice
 * events from the given stream go to a notice service bound to the same SnackbarHostState that the
 * snackbar host displays.
 */
package ru.evtatia.sdk.auth.confirmationHelp.presentation

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.safeDrawingPadding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.material.Scaffold
import androidx.compose.material.SnackbarHostState
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag

import kotlinx.coroutines.channels.m_2

import ru.evtatia.sdk.auth.acceptTerms.presentation.backgroundColor
import ru.evtatia.sdk.auth.acceptTerms.presentation.secondaryTextColor
import ru.evtatia.sdk.auth.AuthStrings
import ru.evtatia.sdk.marchcompose.extensions.observe
import ru.evtatia.sdk.guiCompose.views.notice.NoticeCompose
import ru.evtatia.sdk.guiCompose.views.notice.rememberNoticeService
import buttons.primaryButtonView
import resources.stringResource
import theme.AppTheme

@Composable
internal fun ContentState(content: Content, onHelpClick: () -> Unit) {
    // With the outer body's x3 inset, the text sits 2×x3 from each side, the same as the button,
    // whose own x3 padding adds to that inset.
    Column(modifier = Modifier.padding(horizontal = AppTheme.spacing.x3)) {
        TitleText(text = content.title)
        DescriptionText(text = content.description)
    }
    // The help button is placed after the text column, not inside it
    if (content.isActionVisible) {
        // Shown only when isActionVisible is true.
        HelpButton(onClick = onHelpClick)
    }
}

@Composable
private fun HelpButton(onClick: () -> Unit) {
    primaryButtonView(
        text = stringResource(AuthStrings.supportButtonTitle),
        modifier = Modifier
            .fillMaxWidth()
            .padding(AppTheme.spacing.x3)
            .testTag("HelpScreenTestTags.supportButton"),
        loading = false,
        enabled = true,
        onClick = onClick
    )
}

@Composable
private fun DescriptionText(text: String) {
    Text(
        text = text,
        style = AppTheme.typography.body,
        color = AppTheme.secondaryTextColor,
        modifier = Modifier
            .fillMaxWidth()
            .padding(vertical = AppTheme.spacing.x3)
            .testTag("HelpScreenTestTags.descriptionText")
    )
}

@Composable
private fun TitleText(text: String) {
    Text(
        text = text,
        style = AppTheme.typography.title,
        color = AppTheme.colors.text.primary,
        modifier = Modifier
            .fillMaxWidth()
            .testTag("HelpScreenTestTags.titleText")
    )
}

@Composable
internal fun ConfirmationHelpScreen(
    state: HelpState,
    notices: m_2<NoticeEvent>,
    onHelpClick: () -> Unit,
    onBack: () -> Unit
) {
    // The notice service and NoticeCompose share this one remembered instance, which is how shown
    // notices reach the snackbar host.
    val snackbarState = remember { SnackbarHostState() }
    val noticeService = rememberNoticeService(snackbarState)
    val scrolledState = rememberScrollState()
    // derivedStateOf recomposes readers only when the boolean flips: a scroll from 0 to 5 changes
    // it, but 5 to 40 does not.
    val canScrollBack by remember { derivedStateOf { scrolledState.value > 0 } }

    // Each emitted event is handed to the notice service, which shows it through snackbarState.
    notices.observe {
        noticeService.show(it)
    }

    Scaffold(
        backgroundColor = AppTheme.backgroundColor,
        topBar = { ConfirmationHelpTopBar(onBack = onBack, canScrollBack = canScrollBack) },
        snackbarHost = { NoticeCompose(snackbarState, noticeService) },
        modifier = Modifier.safeDrawingPadding(),
    ) { paddings ->
        Column(
            modifier = Modifier
                .padding(paddings)
                .padding(horizontal = AppTheme.spacing.x3)
        ) {
            // Any other HelpState leaves the body empty, so only the top bar shows.
            if (state is Content) {
                ContentState(state, onHelpClick)
            }
        }
    }
}
