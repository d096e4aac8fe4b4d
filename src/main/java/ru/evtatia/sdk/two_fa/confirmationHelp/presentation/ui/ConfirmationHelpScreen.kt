/*
 * Builds a help screen in Compose: a scaffold with a back toolbar, a notice snackbar host and a
 * scrollable body. ConfirmationHelpScreen owns the scroll state and turns it into a boolean
 * derived state that the toolbar receives, so the toolbar can react once the body leaves its top
 * position. The body renders a Content state as a title, a description and an optional support
 * button that calls onHelpClick.
 */
package ru.evtatia.sdk.two_fa.confirmationHelp.presentation.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.systemBarsPadding
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.foundation.ScrollState
import androidx.compose.material.Scaffold
import androidx.compose.material.SnackbarHostState
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.remember
import androidx.compose.runtime.derivedStateOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import ru.evtatia.sdk.guiCompose.theme.YooTheme
import views.buttons.PrimaryButtonView
import ru.evtatia.sdk.guiCompose.views.notice.NoticeHost
import ru.evtatia.sdk.guiCompose.views.notice.rememberNoticeService
import ru.evtatia.sdk.two_fa.StringIds

@Composable
private fun HelpButton(
    isActionVisible: Boolean,
    onHelpClick: () -> Unit
) {
    // When the flag is false nothing is emitted, so no empty space is left below the description.
    if (isActionVisible) {
        PrimaryButtonView(
            text = stringResource(StringIds.supportButtonText),
            onClick = onHelpClick,
            modifier = Modifier
                .fillMaxWidth()
                .padding(YooTheme.dimens.spaceM)
                .testTag("HelpScreenTestTags.supportButton"),
            enabled = true, isLoading = false
        )
    }
}

@Composable
private fun DescriptionText(text: String) {
    Text(
        text = text,
        modifier = Modifier
            .fillMaxWidth()
            .padding(vertical = YooTheme.dimens.spaceM)
            .testTag("HelpScreenTestTags.descriptionText"),
        style = YooTheme.typography.body,
        color = YooTheme.colors.type.secondary
    )
}

@Composable
private fun TitleText(text: String) {
    val modifier = Modifier
        .fillMaxWidth()
        .testTag("HelpScreenTestTags.titleText")
    Text(
        text = text,
        modifier = modifier,
        style = YooTheme.typography.title3,
        color = YooTheme.colors.type.primary
    )
}

@Composable
internal fun ContentState(
    state: Content,
    onHelpClick: () -> Unit
) {
    Column(
        modifier = Modifier.padding(horizontal = YooTheme.dimens.spaceM),
        horizontalAlignment = Alignment.Start,
        verticalArrangement = Arrangement.Top
    ) {

        TitleText(state.title)
        DescriptionText(state.description)
    }
    // The button sits outside the padded Column, so it lands in the caller's scrolling Column and
    // gets its own padding on every side instead of the column's horizontal padding.
    HelpButton(state.isActionVisible, onHelpClick)
}

private fun isScrolled(state: ScrollState): Boolean {
    // The scroll offset is in pixels and is 0 only at the very top; scrolling down by even 1 pixel
    // makes this true.
    return state.value > 0
}

@Composable
internal fun ConfirmationHelpScreen(
    state: ConfirmationHelpState,
    onHelpClick: () -> Unit,
    onBack: () -> Unit,
) {
    // Remembered so the notice service and NoticeHost share one snackbar state across
    // recompositions.
    val snackbarState = remember { SnackbarHostState() }
    val noticeService = rememberNoticeService(snackbarState)
    val scrollState = rememberScrollState()
    // derivedStateOf re-reads scrollState.value on every scroll but notifies readers only when the
    // boolean flips, so the toolbar recomposes when the offset crosses 0 (0 to 1 px or back), not
    // on each scrolled pixel.
    val enabledState =
    remember {
        derivedStateOf {
            isScrolled(scrollState)
        }
    }

    Scaffold(
        modifier = Modifier.systemBarsPadding(),
        topBar = {
            ToolbarWithBackButton(
                isScrolled = enabledState,
                onClick = onBack
            )
        },
        snackbarHost = {
            NoticeHost(snackbarState, noticeService)
        },
        backgroundColor = YooTheme.colors.background.default,
        content = {
            when (state) {
                is Content -> Column(modifier = Modifier.verticalScroll(scrollState)) {
                    // This Column carries the same scrollState the toolbar flag is derived from,
                    // so scrolling it is what changes the flag.
                    ContentState(state, onHelpClick)
                }
            }
        }
    )
}

/**
 * The help screen's top bar: back, raised once the content is scrolled.
 */
@Composable
internal fun ToolbarWithBackButton(isScrolled: State<Boolean>, onClick: () -> Unit) {
    ConfirmationHelpContent(onClick, isScrolled).invoke(currentComposer, 1)
}

/** What the help screen shows. */
internal sealed interface ConfirmationHelpState
