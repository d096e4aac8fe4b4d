/*
 * Renders the QR sign-in confirmation screen. It is a Scaffold whose body switches on
 * QrAuthInfoUiState between a spinner, the request details with accept and deny buttons, and two
 * error views with a retry action. The screen keeps no state of its own beyond the snackbar host:
 * the caller supplies the state and receives every user action through the four lambdas, so a new
 * view appears only after the caller recomposes with a new state. Notices arrive separately
 * through a Channel and show as snackbars whichever state is on screen. An optional QrAuthConfig
 * overrides the logo and title of the content view, and the bundled resources are used when the
 * config or the field is null.
 */
package ru.evtatia.sdk.auth.qrAuth.info.presentation

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.systemBarsPadding
import androidx.compose.material.Scaffold
import androidx.compose.material.SnackbarHostState
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import kotlinx.coroutines.channels.Channel
import ru.evtatia.sdk.auth.QrAuthConfig
import ru.evtatia.sdk.auth.R
import ru.evtatia.sdk.auth.ui.compose.ProgressIndicator
import ru.evtatia.sdk.guiCompose.theme.YooTheme
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.res.vectorResource
import ru.evtatia.sdk.guiCompose.views.emptystates.EmptyStateLargeView
import views.buttons.PrimaryButtonView
import views.buttons.SecondaryButtonView
import ru.evtatia.sdk.guiCompose.views.notice.Notice
import ru.evtatia.sdk.guiCompose.views.notice.NoticeHost
import ru.evtatia.sdk.guiCompose.views.notice.rememberNoticeService
import androidx.compose.runtime.currentComposer
import ru.evtatia.sdk.marchcompose.extensions.observe

@Suppress("LongMethod", "CyclomaticComplexMethod")
@Composable
internal fun QrAuthInfoScreen(
    state: QrAuthInfoUiState,
    notices: Channel<Notice>,
    config: QrAuthConfig?,
    onBack: () -> Unit,
    onAcceptClick: () -> Unit,
    onDenyClick: () -> Unit,
    onLoadInfoClick: () -> Unit
) {
    // Remembered so that the same host, and any snackbar queued on it, lasts across
    // recompositions. A fresh instance on each recomposition would drop whatever is showing.
    val snackbarHostState = remember { SnackbarHostState() }
    // The service is bound to this host, and the same pair goes to NoticeHost below, so notices
    // shown through the service appear in the Scaffold's snackbar slot.
    val noticeService = rememberNoticeService(snackbarHostState)
    // Every notice received from the channel is shown through the notice service
    notices.observe { notice -> notice.show(noticeService) }

    // systemBarsPadding keeps the whole scaffold, top bar included, clear of the system bars. The
    // Scaffold's inner padding is then applied to the body Column so content does not sit under
    // the top bar.
    Scaffold(
        modifier = Modifier.systemBarsPadding(),
        topBar = { QrAuthInfoButtonContent(onBack).invoke(currentComposer, 0) },
        snackbarHost = { NoticeHost(snackbarHostState, noticeService) },
        backgroundColor = YooTheme.colors.background.default
    ) { padding ->
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(padding)
        ) {
            // Exactly one view is shown at a time. The branches run inside this Column because
            // ContentState needs its ColumnScope for the weight modifier.
            when (state) {
                is QrAuthInfoUiState.Progress -> ProgressState()
                is QrAuthInfoUiState.Content -> ContentState(
                    content = state,
                    onAcceptClick = onAcceptClick,
                    onDenyClick = onDenyClick,
                    config = config
                )

                is QrAuthInfoUiState.ErrorInfo -> ErrorInfoState(
                    info = state,
                    onLoadInfoClick = onLoadInfoClick
                )

                is QrAuthInfoUiState.ErrorAccept -> ErrorAcceptState(
                    accept = state,
                    onAcceptClick = onAcceptClick
                )
            }
        }
    }
}

@Composable
private fun ProgressState() {
    // Always visible, since this composable is used only for the Progress state.
    ProgressIndicator(visible = true)
}

/**
 * Declared on ColumnScope so that the Box can take weight(1f). The Box then fills whatever height
 * the two buttons leave, centres the logo and texts in it, and pushes the buttons to the bottom.
 */
@Composable
private fun ColumnScope.ContentState(
    content: QrAuthInfoUiState.Content,
    config: QrAuthConfig?,
    onAcceptClick: () -> Unit,
    onDenyClick: () -> Unit
) {
    Box(
        modifier = Modifier.weight(1f),
        contentAlignment = Alignment.Center
    ) {
        Column {
            // A null config or a null authQrInfoLogo falls back to the bundled round logo. A null
            // contentDescription marks the image as decorative for accessibility services.
            Image(
                painter = painterResource(config?.authQrInfoLogo ?: R.drawable.ic_yoo_logo_round),
                modifier = Modifier.align(Alignment.CenterHorizontally)
                    .padding(top = YooTheme.dimens.spaceXL)
                    .size(YooTheme.dimens.imageSizeXL),
                contentDescription = null,
            )
            Text(
                modifier = Modifier.align(Alignment.CenterHorizontally)
                    .padding(
                        start = YooTheme.dimens.spaceL,
                        top = YooTheme.dimens.spaceM,
                        end = YooTheme.dimens.spaceL
                    ),
                text = config?.authQrInfoTitle
                    ?: stringResource(id = R.string.auth_qr_info_title),
                textAlign = TextAlign.Center,
                style = YooTheme.typography.title1
            )
            // content.info is passed as a format argument into auth_qr_info_subtitle. The test tag
            // lets UI tests find this text and check the device info shown.
            Text(
                modifier = Modifier.testTag("QrAuthInfoScreenTestTags.deviceInfo")
                    .align(Alignment.CenterHorizontally)
                    .padding(
                        start = YooTheme.dimens.spaceXXL,
                        top = YooTheme.dimens.spaceM,
                        end = YooTheme.dimens.spaceXXL
                    ),
                text = stringResource(id = R.string.auth_qr_info_subtitle, content.info),
                textAlign = TextAlign.Center,
                style = YooTheme.typography.body.copy(color = YooTheme.colors.type.secondary)
            )
        }
    }

    // Both buttons use the same padding with only a bottom gap, so the stacked pair is separated
    // by spaceM and has spaceM below it.
    PrimaryButtonView(
        text = stringResource(id = R.string.auth_qr_info_accept),
        modifier = Modifier
            .padding(
                start = YooTheme.dimens.spaceM,
                end = YooTheme.dimens.spaceM,
                bottom = YooTheme.dimens.spaceM
            )
            .fillMaxWidth(),
        onClick = onAcceptClick
    )

    SecondaryButtonView(
        text = stringResource(id = R.string.auth_qr_info_deny),
        modifier = Modifier
            .padding(
                start = YooTheme.dimens.spaceM,
                end = YooTheme.dimens.spaceM,
                bottom = YooTheme.dimens.spaceM
            )
            .fillMaxWidth(),
        onClick = onDenyClick
    )
}

/**
 * Shown when loading the request details failed. info.failure becomes the description, and retry
 * calls onLoadInfoClick so the caller can load the details again.
 */
@Composable
private fun ErrorInfoState(
    info: QrAuthInfoUiState.ErrorInfo,
    onLoadInfoClick: () -> Unit
) {
    Box(
        modifier = Modifier.fillMaxSize(),
        contentAlignment = Alignment.Center
    ) {
        EmptyStateLargeView(
            icon = ImageVector.vectorResource(id = R.drawable.ic_close_m),
            title = stringResource(id = R.string.auth_qr_failure_title_fail),
            description = info.failure,
            actionTitle = stringResource(id = R.string.auth_action_try_again),
            onActionClick = onLoadInfoClick
        )
    }
}

/**
 * Same layout as ErrorInfoState, but retry calls onAcceptClick, the same callback as the accept
 * button rather than the reload. No deny option is offered in this state.
 */
@Composable
private fun ErrorAcceptState(
    accept: QrAuthInfoUiState.ErrorAccept,
    onAcceptClick: () -> Unit
) {
    Box(
        modifier = Modifier.fillMaxSize(),
        contentAlignment = Alignment.Center
    ) {
        EmptyStateLargeView(
            icon = ImageVector.vectorResource(id = R.drawable.ic_close_m),
            title = stringResource(id = R.string.auth_qr_failure_title_fail),
            description = accept.failure,
            actionTitle = stringResource(id = R.string.auth_action_try_again),
            onActionClick = onAcceptClick
        )
    }
}
