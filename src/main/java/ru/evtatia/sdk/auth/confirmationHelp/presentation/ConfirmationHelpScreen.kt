/*
 * Shows a help screen for the confirmation step inside a Scaffold, with a close icon in the top
 * bar that calls onBack, a snackbar host for notices, and a vertically scrolling column for the
 * body. Notices read from the channel go through a notice service that is bound to the same
 * SnackbarHostState that NoticeHost displays, so both must share that one instance. Only the
 * Content state draws a body; any other state leaves the column empty. The top bar switches to its
 * elevated look once the column has scrolled away from the top.
 */
package ru.evtatia.sdk.auth.confirmationHelp.presentation

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.systemBarsPadding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Scaffold
import androidx.compose.material.SnackbarHostState
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource

import kotlinx.coroutines.channels.ReceiveChannel

import ru.evtatia.sdk.auth.R
import ru.evtatia.sdk.guiCompose.theme.YooTheme
import ru.evtatia.sdk.guiCompose.views.notice.Notice
import ru.evtatia.sdk.guiCompose.views.notice.NoticeHost
import ru.evtatia.sdk.guiCompose.views.notice.rememberNoticeService
import ru.evtatia.sdk.marchcompose.extensions.observe
import ui.topbar.TopBarDefault
import views.buttons.PrimaryButtonView

@Composable
internal fun ConfirmationHelpScreen(
    state: ConfirmationHelpUiState,
    notices: ReceiveChannel<Notice>,
    onHelpClick: () -> Unit,
    onBack: () -> Unit
) {
    // Remembered so the same host state survives recomposition; the notice service and NoticeHost
    // both read it.
    val snackbarHostState = remember { SnackbarHostState() }
    val noticeService = rememberNoticeService(snackbarHostState = snackbarHostState)
    val scrollState = rememberScrollState(0)
    // derivedStateOf makes readers recompose only when the boolean flips, not on every scrolled
    // pixel: an offset of 0 gives false, while 1 or 300 both give true.
    val isScrolled by remember { derivedStateOf { scrollState.value > 0 } }
    // Each notice taken from the channel is asked to show itself through the notice service, which
    // ends up in the snackbar host below.
    notices.observe { notice -> notice.show(noticeService) }

    Scaffold(
        modifier = Modifier.systemBarsPadding(),
        topBar = {
            TopBarDefault(
                painter = painterResource(R.drawable.ic_close_m),
                onClick = onBack,
                elevated = isScrolled
            )
        },
        snackbarHost = {
            NoticeHost(
                snackbarHostState = snackbarHostState,
                noticeService = noticeService
            )
        },
        backgroundColor = YooTheme.colors.background.default,
        content = { paddingValues ->
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(paddingValues)
                    .verticalScroll(scrollState),
                verticalArrangement = Arrangement.SpaceBetween,
                horizontalAlignment = Alignment.Start
            ) {
                // States other than Content leave the scrolling column empty, though the top bar
                // and snackbar host still render.
                if (state is ConfirmationHelpUiState.Content) {
                    ContentState(
                        content = state,
                        onHelpClick = onHelpClick
                    )
                }
            }
        }
    )
}

/**
 * Emits the text column and the optional button as sibling children of the caller's Column, so the
 * parent's vertical arrangement lays them out.
 */
@Composable
private fun ContentState(
    content: ConfirmationHelpUiState.Content,
    onHelpClick: () -> Unit
) {
    Column(
        modifier = Modifier
            .padding(horizontal = YooTheme.dimens.spaceM),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        TitleText(content.title)
        DescriptionText(content.description)
    }
    // The button is placed in the parent column so it is pushed to the bottom
    if (content.isActionVisible) {
        // Hidden when isActionVisible is false, leaving only the title and description.
        HelpButton(onClick = onHelpClick)
    }
}

/**
 * The test tags are fixed string literals that UI tests look up.
 */
@Composable
private fun TitleText(title: String) {
    Text(
        modifier = Modifier
            .fillMaxWidth()
            .testTag("HelpScreenTestTags.titleText"),
        text = title,
        color = YooTheme.colors.type.primary,
        style = YooTheme.typography.title2
    )
}

@Composable
private fun DescriptionText(description: String) {
    // The vertical padding separates the description from the title above and from whatever
    // follows it.
    Text(
        modifier = Modifier
            .fillMaxWidth()
            .padding(vertical = YooTheme.dimens.spaceM)
            .testTag("HelpScreenTestTags.descriptionText"),
        text = description,
        color = YooTheme.colors.type.secondary,
        style = YooTheme.typography.body
    )
}

@Composable
private fun HelpButton(
    onClick: () -> Unit,
) {
    // The loading and enabled flags are fixed, so whenever the button is shown it can be tapped
    // and calls onHelpClick directly.
    PrimaryButtonView(
        text = stringResource(R.string.auth_phone_confirmation_help_action),
        modifier = Modifier
            .fillMaxWidth()
            .padding(YooTheme.dimens.spaceM)
            .testTag("HelpScreenTestTags.supportButton"),
        isLoading = false,
        enabled = true,
        onClick = onClick
    )
}
