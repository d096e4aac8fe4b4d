/*
 * Renders the phone confirmation screen. A scaffold holds a top bar and a snackbar host, and once
 * the state is Content it shows a centered scrollable column. That column has the code input, an
 * error line, the phone description, a forgot button that appears only when changing email, and a
 * resend button. The outer composable owns the snackbar state and scroll state and passes the
 * scroll state down, so the top bar's scrolled flag follows the same column. Every user action
 * leaves through the callback parameters, and the entered code is always read back from
 * state.confirmCode rather than kept locally.
 */
package ru.evtatia.sdk.auth.phone.confirm.presentation

import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.safeDrawingPadding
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
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow

import kotlinx.coroutines.channels.m_2

import ru.evtatia.sdk.auth.Config
import ru.evtatia.sdk.auth.R
import ru.evtatia.sdk.auth.acceptTerms.presentation.d_2
import ru.evtatia.sdk.auth.api.ProcessType
import ru.evtatia.sdk.auth.phone.confirm.presentation.PhoneConfirmUiState.Content
import ru.evtatia.sdk.auth.phone.confirm.presentation.PhoneConfirmUiState.Init
import ru.evtatia.sdk.auth.ui.compose.ProgressIndicator
import ru.evtatia.sdk.auth.ui.compose.ResendTimerButton
import ru.evtatia.sdk.guiCompose.theme.t_2
import ru.evtatia.sdk.guiCompose.views.form.ConfirmCodeInputView
import ru.evtatia.sdk.guiCompose.views.notice.Notice
import ru.evtatia.sdk.marchcompose.extensions.ObservingExtensionsKt

/**
 * Draws nothing inside the content box while state is Init. Only a Content state builds the form,
 * and the top bar and snackbar host are shown in both cases.
 */
@Composable
internal fun PhoneConfirmScreen(
    state: PhoneConfirmUiState,
    notices: m_2<Notice>,
    processType: ProcessType,
    productType: Config.ProductType,
    onBack: () -> Unit,
    onReload: () -> Unit,
    onValueChange: (String) -> Unit,
    onHelpClick: () -> Unit,
    onForgot: () -> Unit
) {
    // Kept with remember so the same host state survives recomposition and is shared by
    // noticeService and the snackbar host below.
    val snackbarState = remember { SnackbarHostState() }
    val noticeService = ru.evtatia.sdk.guiCompose.views.notice.b_2.d(snackbarState)
    val scrollState = rememberScrollState()
    // The derived state flips only when the offset crosses zero, so the top bar recomposes on that
    // change and not on every scrolled pixel. For example, scrolling from 0 to 40 sets it to true,
    // but going from 40 to 80 changes nothing.
    val isScrolled by remember { derivedStateOf { scrollState.value > 0 } }

    // The lambda hands each Notice the noticeService built above, which wraps the same
    // snackbarState the host uses.
    ObservingExtensionsKt.a(notices) { it.e(noticeService) }

    Scaffold(
        snackbarHost = {
            ru.evtatia.sdk.guiCompose.views.notice.b_2.b(snackbarState, noticeService)
        },
        backgroundColor = ru.evtatia.sdk.auth.acceptTerms.presentation.a_2.a(t_2.a, t_2.b),
        modifier = Modifier.safeDrawingPadding(),
        topBar = {
            ru.evtatia.sdk.guiCompose.views.topbar.h_2.j(
                onNavigationClick = onBack,
                scrolled = isScrolled,
                actions = {
                    PhoneConfirmTopBarContent(productType, state, onHelpClick, it)
                }
            )
        }
    ) {

        // Applying the scaffold's inner padding keeps the content clear of the top bar, and the
        // box centers whatever state draws.
        Box(
            modifier = Modifier
                .fillMaxSize()
                .padding(it),
            contentAlignment = Alignment.Center
        ) {
            when (state) {
                is Init -> Unit
                is Content -> ContentState(
                    scrollState,
                    state,
                    processType,
                    onValueChange,
                    onReload,
                    onForgot
                )
            }
        }
    }
}

/**
 * Shares scrollState with the parent so the column's offset drives the top bar's scrolled flag.
 */
@Composable
private fun ContentState(
    scrollState: ScrollState,
    state: Content,
    processType: ProcessType,
    onValueChange: (String) -> Unit,
    onReload: () -> Unit,
    onForgot: () -> Unit,

    ) {
    // With Arrangement.Center, the inner group and the resend button sit in the vertical middle
    // when they fit. Once they overflow, verticalScroll lets them scroll instead.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .verticalScroll(scrollState)
            .padding(horizontal = t_2.a.b().I()),
        verticalArrangement = Arrangement.Center
    ) {
        Column {
            TitleText(stringResource(R.string.auth_phone_confirm_title))

            // The input is disabled while isProgress is true, so the code cannot change during a
            // request. Each change goes to onValueChange and comes back as state.confirmCode.
            ConfirmCodeInputView(
                code = state.confirmCode,
                modifier = Modifier
                    .padding(top = t_2.a.b().D())
                    .testTag(tag = "PhoneConfirmTestTags.smsCodeInput"),
                codeLength = state.codeLength,
                isEnabled = !state.isProgress,
                onValueChange = onValueChange
            )

            // A null failure emits nothing, which leaves no padding gap under the input.
            CodeErrorText(state.failure)

            // A null phone skips the description. Otherwise the phone is formatted into the
            // description string resource.
            state.phone?.also {
                DescriptionText(stringResource(R.string.auth_phone_confirm_description, it))
            }
            // The forgot button appears only for ProcessType.CHANGE_EMAIL and is absent for every
            // other process type.
            if (processType == ProcessType.CHANGE_EMAIL) {
                ru.evtatia.sdk.guiCompose.views.buttons.f_2.h(
                    text = stringResource(R.string.auth_phone_confirm_forgot),
                    modifier = Modifier
                        .align(Alignment.CenterHorizontally)
                        .padding(start = t_2.a.b().I(), top = t_2.a.b().I(), end = t_2.a.b().I())
                        .testTag(tag = "PhoneConfirmTestTags.forgotButton"),
                    onClick = onForgot
                )
            }
        }
        // The button sits outside the inner column, below it, and is also disabled while
        // isProgress is true. nextAvailableFrom and the two string resources are passed through
        // unchanged.
        ResendTimerButton(
            modifier = Modifier.align(Alignment.CenterHorizontally).padding(bottom = t_2.a.b().I())
                .testTag(tag = "PhoneConfirmTestTags.resendSmsButton"),
            textResId = R.string.auth_phone_confirm_retry_action_text,
            textHintResId = R.string.auth_phone_confirm_retry_timer_text,
            nextAvailableFrom = state.nextAvailableFrom,
            isEnabled = !state.isProgress,
            onClick = onReload
        )
    }
    // Called after the column inside the parent Box, so the indicator is stacked above the form
    // and centered by that box.
    ProgressIndicator(state.isProgress)
}

@Composable
private fun TitleText(title: String) {
    Text(
        text = title,
        modifier = Modifier
            .fillMaxWidth()
            .testTag(tag = "PhoneConfirmTestTags.titleText"),
        color = t_2.a.a().g().k(),
        style = t_2.a.c().g(),
        textAlign = TextAlign.Center
    )
}

@Composable
private fun DescriptionText(description: String) {
    // Long descriptions are cut to two lines with an ellipsis.
    Text(
        text = description,
        modifier = Modifier
            .fillMaxWidth()
            .padding(top = t_2.a.b().B())
            .testTag(tag = "PhoneConfirmTestTags.descriptionText"),
        color = d_2.a(t_2.a, t_2.b),
        style = t_2.a.c().a(),
        textAlign = TextAlign.Center,
        overflow = TextOverflow.Ellipsis,
        maxLines = 2
    )
}

/**
 * Error text is capped at two lines with an ellipsis and draws only when error is not null.
 */
@Composable
private fun CodeErrorText(error: String?) {
    if (error != null) {
        Text(
            text = error,
            modifier = Modifier.fillMaxWidth().padding(top = t_2.a.b().K())
                .testTag(tag = "PhoneConfirmTestTags.codeErrorText"),
            color = t_2.a.a().g().e(),
            style = t_2.a.c().c(),
            textAlign = TextAlign.Center,
            overflow = TextOverflow.Ellipsis,
            maxLines = 2
        )
    }
}
