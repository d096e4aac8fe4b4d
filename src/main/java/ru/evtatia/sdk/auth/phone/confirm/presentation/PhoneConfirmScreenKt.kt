/*
 * Draws the screen for confirming a phone code from a PhoneConfirmState. PhoneConfirmScreen builds
 * a Scaffold with a top bar, a snackbar host and a body, and it renders the body only when the
 * state is Content. Notices that arrive on the channel are handed to a notice service tied to the
 * scaffold's snackbar host. ContentState lays out the title, the code input, an optional error, an
 * optional phone description, a forgot button for CHANGE_EMAIL only, and the resend button. Every
 * user action goes back out through the callbacks. The screen itself remembers only the scroll
 * position and the snackbar host.
 */
package ru.evtatia.sdk.auth.phone.confirm.presentation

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
import androidx.compose.material.Scaffold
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


import kotlinx.coroutines.channels.ReceiveChannel

import ru.evtatia.sdk.auth.Config
import ru.evtatia.sdk.auth.R
import ru.evtatia.sdk.auth.api.ProcessType
import ru.evtatia.sdk.auth.ui.compose.ProgressIndicator
import ru.evtatia.sdk.auth.ui.compose.ResendTimerButton
import ru.evtatia.sdk.guiCompose.theme.YooTheme
import ru.evtatia.sdk.guiCompose.views.form.ConfirmCodeInputView
import ru.evtatia.sdk.guiCompose.views.notice.Notice
import ru.evtatia.sdk.guiCompose.views.notice.rememberNoticeService
import ru.evtatia.sdk.marchcompose.extensions.observe

import ui.topbar.TopBarDefault
import views.buttons.FlatButtonView

/**
 * The caller owns all state. This function only maps the state to UI and forwards events to the
 * given lambdas.
 */
@Composable
internal fun PhoneConfirmScreen(
    state: PhoneConfirmState,
    notices: ReceiveChannel<Notice>,
    processType: ProcessType,
    productType: Config.ProductType,
    onBack: () -> Unit,
    onReload: () -> Unit,
    onValueChange: (String) -> Unit,
    onHelpClick: () -> Unit,
    onForgot: () -> Unit
) {
    // The host is remembered, so the same instance survives recomposition and both the notice
    // service and the Scaffold's snackbar slot use it.
    val snackbarHostState = remember { SnackbarHostState() }
    val noticeService = rememberNoticeService(snackbarHostState)

    // This scroll state is shared between ContentState, which scrolls with it, and the top bar,
    // which reads it through isScrolled.
    val scrollState = rememberScrollState()
    // The app bar reacts to the content being scrolled away from the top
    val isScrolled = remember { derivedStateOf { scrollState.value > 0 } }

    // Each notice received from the channel is shown through the snackbar-backed service rather
    // than drawn inline.
    notices.observe { notice ->
        noticeService.show(notice)
    }

    Scaffold(
        modifier = Modifier.systemBarsPadding(),
        topBar = {
            TopBarDefault(
                title = "",
                onClick = onBack,
                actions = PhoneConfirmTopBar(productType, state, onHelpClick),
                elevated = isScrolled.value
            )
        },
        snackbarHost = PhoneConfirmSnackbar(snackbarHostState, noticeService),
        backgroundColor = YooTheme.colors.background.default,
        content = { padding ->
            if (state is Content) Box(Modifier.padding(padding)) {
                // For any state other than Content the area stays empty. The Scaffold padding
                // keeps the body clear of the top bar.
                ContentState(
                    scrollState,
                    state,
                    processType,
                    onValueChange,
                    onReload,
                    onForgot
                )
            }
        }
    )
}

/**
 * Every interactive control here is enabled only while content.isProgress is false, so the user
 * cannot type, resend or tap forgot during a request.
 */
@Composable
fun ContentState(
    scrollState: ScrollState,
    content: Content,
    processType: ProcessType,
    onValueChange: (String) -> Unit,
    onReload: () -> Unit,
    onForgot: () -> Unit
) {
    // The outer column scrolls. It holds two children: the input group and, after it, the resend
    // button.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .verticalScroll(scrollState)
            .padding(horizontal = YooTheme.dimens.spaceM),
        verticalArrangement = Arrangement.SpaceBetween
    ) {
        Column {
            TitleText(stringResource(R.string.auth_phone_confirm_title))

            // The arguments are passed by position: current code, modifier, expected length,
            // enabled flag and change callback. Each edit goes straight to onValueChange, and the
            // displayed value changes only when the caller sends a new Content.
            ConfirmCodeInputView(
                content.confirmCode,
                Modifier
                    .padding(top = YooTheme.dimens.spaceXL)
                    .testTag("PhoneConfirmTestTags.smsCodeInput"),
                content.codeLength,
                !content.isProgress,
                { onValueChange(it) }
            )

            // A null failure draws nothing, so the layout has no gap when there is no error.
            CodeErrorText(content.failure)

            // The phone is put into the description string. When phone is null the whole line is
            // left out.
            content.phone?.let { phone ->
                DescriptionText(stringResource(R.string.auth_phone_confirm_description, phone))
            }

            // The forgot action is offered only in the CHANGE_EMAIL process. Other process types
            // never show it.
            if (processType == ProcessType.CHANGE_EMAIL) {
                FlatButtonView(
                    stringResource(R.string.auth_phone_confirm_forgot),
                    Modifier
                        .align(Alignment.CenterHorizontally)
                        .padding(
                            top = YooTheme.dimens.spaceM,
                            start = YooTheme.dimens.spaceM,
                            end = YooTheme.dimens.spaceM
                        )
                        .testTag("PhoneConfirmTestTags.forgotButton"),
                    !content.isProgress,
                    onClick = onForgot
                )
            }
        }

        // The button receives both a plain label and a timer label along with nextAvailableFrom,
        // and it is disabled during progress like the other controls.
        ResendTimerButton(
            Modifier
                .align(Alignment.CenterHorizontally)
                .padding(bottom = YooTheme.dimens.spaceM)
                .testTag("PhoneConfirmTestTags.resendSmsButton"),
            R.string.auth_phone_confirm_resend,
            R.string.auth_phone_confirm_resend_timer,
            content.nextAvailableFrom,
            !content.isProgress,
            onReload
        )
    }

    // It is emitted after the Column, so inside the parent Box it is drawn on top of the form.
    ProgressIndicator(content.isProgress)
}

@Composable
fun TitleText(
    text: String
) {
    Text(
        text = text,
        modifier = Modifier
            .fillMaxWidth()
            .testTag("PhoneConfirmTestTags.titleText"),
        color = YooTheme.colors.type.primary,
        textAlign = TextAlign.Center,
        style = YooTheme.typography.title3
    )
}

@Composable
fun DescriptionText(
    text: String
) {
    // Text longer than two lines is cut with an ellipsis, which keeps the centred layout's height
    // bounded.
    Text(
        text = text,
        modifier = Modifier
            .fillMaxWidth()
            .padding(top = YooTheme.dimens.spaceS)
            .testTag("PhoneConfirmTestTags.descriptionText"),
        color = YooTheme.colors.type.secondary,
        textAlign = TextAlign.Center,
        overflow = TextOverflow.Ellipsis,
        maxLines = 2,
        style = YooTheme.typography.body
    )
}

@Composable
fun CodeErrorText(
    text: String?
) {
    // The caller passes the nullable failure straight through, and this check alone decides
    // whether an error is shown.
    if (text != null) {
        Text(
            text = text,
            modifier = Modifier
                .fillMaxWidth()
                .padding(top = YooTheme.dimens.spaceXS)
                .testTag("PhoneConfirmTestTags.codeErrorText"),
            color = YooTheme.colors.background.alert,
            textAlign = TextAlign.Center,
            overflow = TextOverflow.Ellipsis,
            maxLines = 2,
            style = YooTheme.typography.caption1
        )
    }
}
