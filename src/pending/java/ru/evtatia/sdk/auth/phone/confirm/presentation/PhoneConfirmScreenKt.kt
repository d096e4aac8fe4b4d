package ru.evtatia.sdk.auth.phone.confirm.presentation

import androidx.compose.foundation.ScrollState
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
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow

import buttons.Button

import kotlinx.coroutines.channels.m_2

import ru.evtatia.sdk.auth.Config
import ru.evtatia.sdk.auth.R
import ru.evtatia.sdk.auth.acceptTerms.presentation.AcceptTermsBackgroundStyles
import ru.evtatia.sdk.auth.acceptTerms.presentation.AcceptTermsStyles
import ru.evtatia.sdk.auth.api.ProcessType
import ru.evtatia.sdk.auth.ui.compose.ProgressIndicator
import ru.evtatia.sdk.auth.ui.compose.ResendTimerButton
import ru.evtatia.sdk.guiCompose.views.form.ConfirmCodeInputView
import ru.evtatia.sdk.guiCompose.views.notice.Notice
import ru.evtatia.sdk.guiCompose.views.notice.rememberNoticeService
import ru.evtatia.sdk.marchcompose.extensions.observe

import theme.AppTheme

/**
 * Only a Content state fills the body. Any other state shows just the app bar and snackbar host,
 * and progress is reported as false.
 */
@Composable
fun PhoneConfirmScreen(
    state: PhoneConfirmState,
    notices: m_2<Notice>,
    processType: ProcessType,
    productType: Config.ProductType,
    onBack: () -> Unit,
    onReload: () -> Unit,
    onValueChange: (String) -> Unit,
    onHelpClick: () -> Unit,
    onForgot: () -> Unit
) {
    // Remembered so the same host state survives recomposition. The notice service and the
    // snackbar host must share this one instance.
    val snackbarHostState = remember { SnackbarHostState() }
    val noticeService = rememberNoticeService(snackbarHostState)

    // Hoisted to this level because both the app bar and the scrolling column read it.
    val scrollState = rememberScrollState()
    // The app bar reacts to the content being scrolled away from the top
    val isScrolled = remember { derivedStateOf { scrollState.value > 0 } }

    // Each notice received is handed to the notice service built on the snackbar state above.
    notices.observe { notice ->
        noticeService.show(notice)
    }

    Scaffold(
        modifier = Modifier.systemBarsPadding(),
        topBar = {
            EvtaTiaAppBar(
                isScrolled = isScrolled.value,
                productType = productType,
                isProgress = (state as? Content)?.isProgress == true,
                onBack = onBack,
                onHelpClick = onHelpClick
            )
        },
        snackbarHost = {
            NoticeSnackbarHost(snackbarHostState, noticeService)
        },
        backgroundColor = AcceptTermsStyles.getAccentColor(AppTheme),
        content = {
            if (state is Content) {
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

@Composable
fun ContentState(
    scrollState: ScrollState,
    content: Content,
    processType: ProcessType,
    onValueChange: (String) -> Unit,
    onReload: () -> Unit,
    onForgot: () -> Unit
) {
    // Title, code input and the optional extras are grouped so SpaceBetween treats them as one
    // block apart from the resend button.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .verticalScroll(scrollState)
            .padding(horizontal = AppTheme.dimens.spaceM),
        verticalArrangement = Arrangement.SpaceBetween
    ) {
        Column {
            TitleText(stringResource(R.string.auth_phone_confirm_title))

            // Editing is blocked while isProgress is true, and each change is forwarded unchanged
            // to onValueChange.
            ConfirmCodeInputView(
                content.confirmCode,
                Modifier
                    .padding(top = AppTheme.dimens.spaceXL)
                    .testTag("PhoneConfirmTestTags.smsCodeInput"),
                content.codeLength,
                !content.isProgress,
                { onValueChange(it) }
            )

            // A null failure adds no error line and reserves no space.
            CodeErrorText(content.failure)

            // Without a phone number the description line is left out entirely.
            content.phone?.let { phone ->
                DescriptionText(stringResource(R.string.auth_phone_confirm_description, phone))
            }

            // The forgot button appears only for the CHANGE_EMAIL process type.
            if (processType == ProcessType.CHANGE_EMAIL) {
                Button(
                    stringResource(R.string.auth_phone_confirm_forgot),
                    Modifier
                        .align(Alignment.CenterHorizontally)
                        .padding(
                            top = AppTheme.dimens.spaceM,
                            start = AppTheme.dimens.spaceM,
                            end = AppTheme.dimens.spaceM
                        )
                        .testTag("PhoneConfirmTestTags.forgotButton"),
                    onClick = onForgot
                )
            }
        }

        // Resending is unavailable during progress, and the timer counts down to
        // nextAvailableFrom.
        ResendTimerButton(
            Modifier
                .align(Alignment.CenterHorizontally)
                .padding(bottom = AppTheme.dimens.spaceM)
                .testTag("PhoneConfirmTestTags.resendSmsButton"),
            R.string.auth_phone_confirm_resend,
            R.string.auth_phone_confirm_resend_timer,
            content.nextAvailableFrom,
            !content.isProgress,
            onReload
        )
    }

    // Placed after the column, outside the scroll modifier, so scrolling does not move it.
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
        color = AppTheme.colors.text.primary,
        textAlign = TextAlign.Center,
        style = AppTheme.typography.title
    )
}

@Composable
fun DescriptionText(
    text: String
) {
    // Long descriptions are capped at two lines and end in an ellipsis.
    Text(
        text = text,
        modifier = Modifier
            .fillMaxWidth()
            .padding(top = AppTheme.dimens.spaceS)
            .testTag("PhoneConfirmTestTags.descriptionText"),
        color = AcceptTermsBackgroundStyles.getBackgroundColor(AppTheme),
        textAlign = TextAlign.Center,
        overflow = TextOverflow.Ellipsis,
        maxLines = 2,
        style = AppTheme.typography.body
    )
}

@Composable
fun CodeErrorText(
    text: String?
) {
    if (text != null) {
        Text(
            text = text,
            modifier = Modifier
                .fillMaxWidth()
                .padding(top = AppTheme.dimens.spaceXS)
                .testTag("PhoneConfirmTestTags.codeErrorText"),
            color = AppTheme.colors.text.error,
            textAlign = TextAlign.Center,
            overflow = TextOverflow.Ellipsis,
            maxLines = 2,
            style = AppTheme.typography.caption
        )
    }
}
