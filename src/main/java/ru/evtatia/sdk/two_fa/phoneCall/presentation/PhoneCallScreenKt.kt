/*
 * Draws the phone-call confirmation screen in Compose from a state object and callbacks passed in
 * by the caller. PhoneCallScreen sets up a snackbar host fed from the notices channel and a top
 * bar with a back action. When the state is Content, it adds a scrolling column built by
 * ContentState. ContentState stacks the title, code input, description, optional error and
 * optional spinner, with a resend block at the bottom whose texts switch between SMS and call. The
 * one isEnabledProgressIndicator flag both shows the spinner and disables input and resend. Typed
 * digits and resend clicks leave only through the callbacks, so the shown code is always whatever
 * the caller puts in the state.
 */
package ru.evtatia.sdk.two_fa.phoneCall.presentation

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.Scaffold
import androidx.compose.material.SnackbarHostState
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import kotlinx.coroutines.channels.ReceiveChannel
import ru.evtatia.sdk.guiCompose.theme.YooTheme
import ru.evtatia.sdk.guiCompose.views.notice.Notice
import ru.evtatia.sdk.guiCompose.views.notice.NoticeHost
import ru.evtatia.sdk.guiCompose.views.form.ConfirmCodeInputView
import ru.evtatia.sdk.guiCompose.views.notice.rememberNoticeService
import ru.evtatia.sdk.marchcompose.extensions.observe
import ru.evtatia.sdk.two_fa.R
import ru.evtatia.sdk.two_fa.domain.SessionType
import ru.evtatia.sdk.two_fa.utils.ErrorMessageText
import ui.topbar.TopBarDefault

@Composable
private fun DescriptionText() {
    Text(
        text = stringResource(R.string.phone_call_description),
        modifier = Modifier
            .fillMaxWidth()
            .padding(top = YooTheme.dimens.spaceM)
            .testTag("PhoneCallTestTags.descriptionText"),
        color = YooTheme.colors.type.secondary,
        textAlign = TextAlign.Center,
        style = YooTheme.typography.body
    )
}

@Composable
private fun CodeErrorText(codeError: String?) {
    // A null error composes nothing, so no empty line is reserved. A long message is cut to two
    // lines with an ellipsis.
    codeError?.let {
        Text(
            text = it,
            modifier = Modifier
                .fillMaxWidth()
                .padding(top = YooTheme.dimens.spaceM)
                .testTag("PhoneCallTestTags.codeErrorText"),
            color = YooTheme.colors.background.alert,
            textAlign = TextAlign.Center,
            overflow = TextOverflow.Ellipsis,
            maxLines = 2,
            style = YooTheme.typography.body
        )
    }
}

@Composable
private fun ProgressIndicator(isEnabled: Boolean) {
    // When the flag is false nothing is composed, so the spinner takes no space.
    if (isEnabled) {
        Box(
            modifier = Modifier
                .fillMaxSize()
                .padding(vertical = YooTheme.dimens.spaceM),
            contentAlignment = Alignment.Center
        ) {
            CircularProgressIndicator(
                modifier = Modifier,
                color = YooTheme.colors.theme.tint
            )
        }
    }
}

@Composable
private fun TitleText() {
    Text(
        text = stringResource(R.string.phone_call_title),
        modifier = Modifier
            .fillMaxWidth()
            .testTag("PhoneCallTestTags.titleText"),
        textAlign = TextAlign.Center,
        style = YooTheme.typography.title3
    )
}

@Composable
private fun ContentState(
    phoneCallViewState: Content,
    onNumberChanged: (String) -> Unit,
    onReloadClick: () -> Unit
) {
    // SpaceBetween keeps the input group at the top and the resend block after it, with any spare
    // height between them. verticalScroll lets the whole column scroll when it does not fit.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .padding(horizontal = YooTheme.dimens.spaceM)
            .verticalScroll(rememberScrollState()),
        verticalArrangement = Arrangement.SpaceBetween
    ) {
        Column {
            TitleText()
            // Entry is turned off exactly while the spinner is shown, using the negation of the
            // same flag.
            ConfirmCodeInputView(
                code = phoneCallViewState.confirmCode,
                modifier = Modifier
                    .padding(top = YooTheme.dimens.spaceXL)
                    .testTag("PhoneCallTestTags.phoneCodeInput"),
                codeLength = phoneCallViewState.codeLength,
                onValueChange = {
                    onNumberChanged(it)
                },
                isEnabled = phoneCallViewState.isEnabledProgressIndicator.not()
            )
            DescriptionText()
            CodeErrorText(
                codeError = phoneCallViewState.failure
            )
            ProgressIndicator(
                isEnabled = phoneCallViewState.isEnabledProgressIndicator
            )
        }
        // Both texts pick the SMS variant only when the next option equals SessionType.SMS; any
        // other type or null falls back to the call texts. For example, null gives
        // phone_call_message and phone_call_button.
        ErrorMessageText(
            resText = if (phoneCallViewState.nextAvailableSessionOptionType == SessionType.SMS) {
                R.string.phone_call_sms_message
            } else {
                R.string.phone_call_message
            },
            buttonTextRes = if (phoneCallViewState.nextAvailableSessionOptionType == SessionType.SMS) {
                R.string.phone_call_sms_button
            } else {
                R.string.phone_call_button
            },
            lastTime = phoneCallViewState.nextAvailableFrom,
            isEnable = phoneCallViewState.isEnabledProgressIndicator.not(),
            buttonModifier = Modifier
                .padding(horizontal = YooTheme.dimens.spaceM)
                .padding(bottom = YooTheme.dimens.spaceM)
                .fillMaxSize()
                .testTag("PhoneCallTestTags.getSmsButton"),
            onClickGetSmsAgain = onReloadClick
        )
    }
}

@Composable
private fun TopBar(
    onBackClick: () -> Unit
) {
    // The title is left empty; only the back callback is wired to the bar.
    TopBarDefault(
        title = "",
        onClick = onBackClick
    )
}

@Composable
internal fun PhoneCallScreen(
    state: ErrorViewState,
    notices: ReceiveChannel<Notice>,
    onBack: () -> Unit,
    onReload: () -> Unit,
    onValueChange: (String) -> Unit
) {
    // The host state is remembered, so it survives recomposition. The notice service is built on
    // it, and the same pair goes to NoticeHost, so notices and the snackbar slot share one state.
    val snackbarHostState = remember { SnackbarHostState() }
    val noticeState = rememberNoticeService(snackbarHostState)
    // Notices from the channel are observed with a handler built on the notice service.
    notices.observe(NoticeShowLambda(noticeState))
    Scaffold(
        modifier = Modifier
            .navigationBarsPadding(),
        snackbarHost = {
            NoticeHost(snackbarHostState, noticeState)
        },
        topBar = {
            TopBar(onBack)
        },
        backgroundColor = YooTheme.colors.background.default
    ) {
        // Any ErrorViewState other than Content leaves the body empty, showing only the top bar
        // and snackbar host.
        if (state is Content) {
            ContentState(
                phoneCallViewState = state,
                onNumberChanged = onValueChange,
                onReloadClick = onReload
            )
        }
    }
}
