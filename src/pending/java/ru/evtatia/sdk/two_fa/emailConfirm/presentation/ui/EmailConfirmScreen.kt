package ru.evtatia.sdk.two_fa.emailConfirm.presentation.ui

import theme.AppTheme
import resources.stringResource
import ru.evtatia.sdk.two_fa.StringIds
import androidx.compose.foundation.layout.Arrangement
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
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import kotlinx.coroutines.channels.m_2
import ru.evtatia.sdk.guiCompose.views.form.textInputView
import ru.evtatia.sdk.guiCompose.views.notice.rememberNoticeService
import ru.evtatia.sdk.marchcompose.extensions.observe
import ru.evtatia.sdk.two_fa.utils.ResendTimerButton
import topbar.TitleTopBarDefault
import buttons.primaryButtonView

@Composable
private fun TitleText() {
    Text(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = AppTheme.dimens.horizontalPadding)
            .testTag("EmailConfirmTestTags.titleText"),
        text = stringResource(StringIds.emailConfirmTitle),
        style = AppTheme.typography.title
    )
}

@Composable
private fun DescriptionText(email: String) {
    Text(
        modifier = Modifier
            .fillMaxWidth()
            .padding(top = AppTheme.dimens.topSpacing)
            .padding(horizontal = AppTheme.dimens.horizontalPadding)
            .testTag("EmailConfirmTestTags.descriptionText"),
        text = stringResource(StringIds.emailConfirmDescription, email),
        color = AppTheme.colors.secondaryText,
        style = AppTheme.typography.body
    )
}

@Composable
private fun InputView(
    code: String,
    failure: String?,
    isEnabled: Boolean,
    onCodeChanged: (String) -> Unit
) {
    // Seeded from code only on first composition, so later changes to content.confirmCode don't
    // overwrite what the user typed. The field shows this local copy, so keystrokes appear without
    // waiting for the state round-trip.
    var value by remember { mutableStateOf(code) }
    textInputView(
        modifier = Modifier
            .padding(top = AppTheme.dimens.topSpacing)
            .padding(horizontal = AppTheme.dimens.horizontalPadding)
            .testTag("EmailConfirmTestTags.emailCodeInput"),
        placeHolder = stringResource(StringIds.emailConfirmCodeHint),
        value = value,
        error = failure,
        enabled = isEnabled,
        singleLine = true,
        onValueChange = {
            value = it
            onCodeChanged(it)
        },
    )
}

@Composable
private fun ContentState(
    content: Content,
    onCodeChanged: (String) -> Unit,
    onCodeResend: () -> Unit,
    onConfirm: () -> Unit
) {
    // Scrollable so the fields and the confirm button stay reachable when the keyboard or a small
    // screen leaves little height.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .verticalScroll(rememberScrollState()),
        verticalArrangement = Arrangement.SpaceBetween,
    ) {
        Column {
            TitleText()
            DescriptionText(email = content.email)
            // Editing is locked while a request is in progress, matching the resend button below.
            InputView(
                code = content.confirmCode,
                failure = content.failure,
                isEnabled = !content.isEnabledProgressIndicator,
                onCodeChanged = onCodeChanged
            )
            // Resend is blocked both until nextAvailableFrom and while the progress indicator is
            // shown.
            ResendTimerButton(
                modifier = Modifier.padding(horizontal = AppTheme.dimens.resendHorizontalPadding),
                resendText = StringIds.emailConfirmResend,
                resendTimerText = StringIds.emailConfirmResendTimer,
                nextResend = content.nextAvailableFrom,
                isEnabled = !content.isEnabledProgressIndicator,
                onResend = onCodeResend
            )
        }
        // Kept outside the inner Column so it is laid out after the form rather than among the
        // fields.
        ConfirmButton(
            isConfirmEnabled =  content.isConfirmEnabled,
            isEnabledProgressIndicator = content.isEnabledProgressIndicator,
            onConfirm =  { onConfirm() }
        )
    }
}

@Composable
private fun TopBar(
    state: EmailConfirmState,
    onNavigationClick: () -> Unit,
    onHelp: () -> Unit
){
    // No title text. The top bar's actions depend on the current state.
    TitleTopBarDefault(
        title = "",
        onNavigationClick = onNavigationClick,
        actions = { TopBarContent(state, onHelp) }
    )
}

@Composable
fun EmailConfirmScreen(
    state: EmailConfirmState,
    notices: m_2<Notice>,
    onCodeChanged: (String) -> Unit,
    onCodeResend: () -> Unit,
    onConfirm: () -> Unit,
    onHelp: () -> Unit,
    onBack: () -> Unit
) {
    // Remembered so queued snackbars survive recomposition. It must be the same instance passed to
    // both the notice service and SnackbarHostContent.
    val snackbarHostState = remember { SnackbarHostState() }
    val snackbarHost = rememberNoticeService(snackbarHostState)
    // Every emitted notice is shown through the notice service bound to the same SnackbarHostState
    // the Scaffold hosts.
    notices.observe { notice -> snackbarHost.show(notice) }

    // safeDrawingPadding keeps the top bar, content and snackbars clear of the system bars and the
    // on-screen keyboard.
    Scaffold(
        modifier = Modifier.safeDrawingPadding(),
        topBar = { TopBar(state, onBack, onHelp) },
        snackbarHost = { SnackbarHostContent(snackbarHostState, snackbarHost) },
        backgroundColor = AppTheme.colors.screenBackground,
    ) {
        ScreenContent(
            state = state,
            onCodeChanged = onCodeChanged,
            onCodeResend = onCodeResend,
            onConfirm = onConfirm
        )
    }
}

@Composable
internal fun ConfirmButton(
    isConfirmEnabled: Boolean,
    isEnabledProgressIndicator: Boolean,
    onConfirm: () -> Unit
) {
    primaryButtonView(
        text = stringResource(StringIds.emailConfirmNext),
        modifier = Modifier
            .fillMaxWidth()
            .padding(all = AppTheme.dimens.horizontalPadding)
            .testTag("EmailConfirmTestTags.nextButton"),
        isProgressIndicatorShown = isEnabledProgressIndicator,
        isEnabled = isConfirmEnabled,
        onClick = onConfirm
    )
}
