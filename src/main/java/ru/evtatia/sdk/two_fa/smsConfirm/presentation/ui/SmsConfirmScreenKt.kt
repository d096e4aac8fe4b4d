/*
 * Renders an SMS code confirmation screen in Jetpack Compose from a state object and callbacks
 * supplied by the caller. SmsConfirmScreen holds the snackbar host, notice service and scroll
 * state, forwards notices arriving on a channel to snackbars, and passes a scrolled flag to the
 * top bar. ContentState lays out the title, code input, description, an optional error and a
 * resend button, and draws a centred spinner on top while loading. While uiState.isLoading is
 * true, both the code input and the resend button are disabled.
 */
package ru.evtatia.sdk.two_fa.smsConfirm.presentation.ui

import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.systemBarsPadding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.Scaffold
import androidx.compose.material.SnackbarHost
import androidx.compose.material.SnackbarHostState
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import kotlinx.coroutines.channels.Channel
import ru.evtatia.sdk.guiCompose.views.form.ConfirmCodeInputView
import ru.evtatia.sdk.guiCompose.views.notice.Notice
import ru.evtatia.sdk.guiCompose.views.notice.rememberNoticeService
import ru.evtatia.sdk.marchcompose.extensions.observe
import ru.evtatia.sdk.two_fa.StringIds
import ru.evtatia.sdk.two_fa.utils.ResendTimerButton
import ru.evtatia.sdk.guiCompose.theme.YooTheme

@Composable
fun SmsConfirmScreen(
    state: SmsConfirmState,
    notices: Channel<Notice>,
    onBack: () -> Unit,
    onReload: () -> Unit,
    onValueChange: (String) -> Unit,
    onHelpClick: () -> Unit
) {
    // Remembered so snackbar queue and scroll position survive recomposition; the notice service
    // is built on this same host, which the Scaffold displays.
    val snackbarHostState = remember { SnackbarHostState() }
    val noticeService = rememberNoticeService(snackbarHostState)
    val scrollState: ScrollState = rememberScrollState()
    // remember keeps one derived state across recompositions, and derivedStateOf makes readers of
    // isScrolledState.value recompose only when the boolean flips, not on every pixel of scroll.
    val isScrolledState = remember {
        derivedStateOf { scrollState.isScrolled() }
    }

    // Each Notice taken from the channel is handed to the notice service, so it surfaces through
    // the SnackbarHost passed to the Scaffold.
    notices.observe {
        noticeService.show(it)
    }

    Scaffold(
        modifier = Modifier.systemBarsPadding(),
        snackbarHost = { SnackbarHost(snackbarHostState) },
        topBar = { SmsConfirmTopBar(onBack, isScrolledState.value, onHelpClick) },
        backgroundColor = YooTheme.colors.background.default,
        content = {
            ContentState(
                state = scrollState,
                uiState = state.uiState,
                onValueChange = onValueChange,
                onResendClick = onReload
            )
        }
    )
}

/**
 * ScrollState.value is the offset in pixels; 0 means at the top, so any offset such as 1 already
 * counts as scrolled.
 */
private fun ScrollState.isScrolled() = value > 0

@Composable
private fun ContentState(
    state: ScrollState,
    uiState: SmsConfirmUiState,
    onValueChange: (String) -> Unit,
    onResendClick: () -> Unit
) {
    // fillMaxSize comes before verticalScroll so the scroll viewport takes the available size,
    // while the horizontal padding applies to the scrolled content.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .verticalScroll(state)
            .padding(horizontal = YooTheme.dimens.spaceM),
        verticalArrangement = Arrangement.SpaceBetween
    ) {
        Column(modifier = Modifier) {
            TitleText(stringResource(StringIds.smsConfirmTitle))
            ConfirmCodeInputView(
                modifier = Modifier
                    .padding(top = YooTheme.dimens.spaceXL)
                    .testTag("SmsConfirmTestTags.smsCodeInput"),
                code = uiState.code,
                codeLength = uiState.codeLength,
                isEnabled = !uiState.isLoading,
                onValueChange = { onValueChange(it) }
            )
            // The phone from the state is substituted into the description's format string; the
            // text is capped at two lines with an ellipsis.
            DescriptionText(stringResource(StringIds.smsConfirmDescription, uiState.phone))
            // A null codeError renders nothing, leaving no gap below the description.
            CodeErrorText(text = uiState.codeError)
        }
        // readyText and waitingText are string ids; ResendTimerButton chooses between them using
        // uiState.resendTimer.
        ResendTimerButton(
            modifier = Modifier
                .fillMaxWidth()
                .padding(bottom = YooTheme.dimens.spaceM)
                .testTag("SmsConfirmTestTags.resendSmsButton"),
            readyText = StringIds.smsConfirmResend,
            waitingText = StringIds.smsConfirmResendTimer,
            availableFrom = uiState.resendTimer,
            enabled = !uiState.isLoading,
            onClick = onResendClick
        )
    }
    // Emitted after the Column in the same parent, so the spinner is drawn over the form rather
    // than replacing it.
    ProgressIndicator(uiState.isLoading)
}

@Composable
private fun ProgressIndicator(visible: Boolean) {
    // Returning early composes nothing at all when not loading, so the full-size Box does not
    // cover the form.
    if (!visible) return

    Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
        CircularProgressIndicator(
            modifier = Modifier,
            color = YooTheme.colors.theme.tint
        )
    }
}

@Composable
private fun TitleText(text: String) {
    Text(
        text = text,
        modifier = Modifier
            .fillMaxWidth()
            .testTag("SmsConfirmTestTags.titleText"),
        color = YooTheme.colors.type.primary,
        textAlign = TextAlign.Center,
        style = YooTheme.typography.title3
    )
}

@Composable
private fun DescriptionText(text: String) {
    Text(
        text = text,
        modifier = Modifier
            .fillMaxWidth()
            .padding(top = YooTheme.dimens.spaceM)
            .testTag("SmsConfirmTestTags.descriptionText"),
        color = YooTheme.colors.type.secondary,
        textAlign = TextAlign.Center,
        overflow = TextOverflow.Ellipsis,
        maxLines = 2,
        style = YooTheme.typography.body
    )
}

@Composable
private fun CodeErrorText(text: String?) {
    // let skips the whole Text, including its top padding, when there is no error.
    text?.let {
        Text(
            text = it,
            modifier = Modifier
                .fillMaxWidth()
                .padding(top = YooTheme.dimens.spaceS)
                .testTag("SmsConfirmTestTags.codeErrorText"),
            color = YooTheme.colors.background.alert,
            textAlign = TextAlign.Center,
            overflow = TextOverflow.Ellipsis,
            maxLines = 2,
            style = YooTheme.typography.body
        )
    }
}
