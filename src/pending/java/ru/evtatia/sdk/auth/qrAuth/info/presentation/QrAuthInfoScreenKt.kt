/*
 * Renders the QR-authorization info screen, choosing a progress indicator, a details view with
 * accept and deny buttons, or one of two error views from the current state value.
 * QrAuthInfoScreen is the entry point: it builds a Scaffold with a back-button top bar and a
 * snackbar host, then picks the body with a when on the state type. Notices received on a channel
 * are forwarded to a notice service bound to a remembered snackbar state, so they appear in that
 * host. ContentState borrows the caller's ColumnScope so its info block can take weight above the
 * buttons. Optional config values replace the default logo and title.
 */
package ru.evtatia.sdk.auth.qrAuth.info.presentation

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.WindowInsetsPadding_androidKt
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.Scaffold
import androidx.compose.material.SnackbarHostState
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import kotlinx.coroutines.channels.ReceiveChannel
import ru.evtatia.sdk.auth.QrAuthConfig
import ru.evtatia.sdk.auth.acceptTerms.presentation.AcceptTermsBackgroundStyles
import ru.evtatia.sdk.auth.acceptTerms.presentation.AcceptTermsStyles
import ru.evtatia.sdk.auth.AuthIcons
import ru.evtatia.sdk.auth.AuthStrings
import ru.evtatia.sdk.auth.ui.compose.ProgressIndicator
import ru.evtatia.sdk.guiCompose.views.notice.Notice
import ru.evtatia.sdk.guiCompose.views.notice.NoticeService
import ru.evtatia.sdk.guiCompose.views.notice.rememberNoticeService
import ru.evtatia.sdk.marchcompose.extensions.observe
import theme.AppTheme
import views.buttons.primaryButtonView
import views.buttons.secondaryButtonView
import errors.ErrorStateView

@Composable
fun ProgressState() {
    // The indicator is started unconditionally; whether it shows is decided by the caller through
    // the state type.
    ProgressIndicator(isRunning = true)
}

@Composable
fun ContentState(
    scope: ColumnScope,
    info: Content,
    config: QrAuthConfig?,
    onAcceptClick: () -> Unit,
    onDenyClick: () -> Unit
) {
    // Weight is an extension available only inside a ColumnScope, so the Scaffold column's scope
    // is entered here rather than opening a new Column.
    with(scope) {
        // Weight 1f gives this box all the height the two buttons leave unused, which pushes the
        // buttons to the bottom and centers the info block in the remaining space.
        Box(
            modifier = Modifier
                .weight(1f),
            contentAlignment = Alignment.Center,
        ) {
            Column(
                modifier = Modifier,
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
            ) {
                // Falls back to AuthIcons.infoPhoneDoneLarge when config is null or its logo is
                // null; a null content description leaves the logo out of accessibility output.
                Image(
                    painter = painterResource(config?.authQrInfoLogo ?: AuthIcons.infoPhoneDoneLarge),
                    contentDescription = null,
                    modifier = Modifier
                        .align(Alignment.CenterHorizontally)
                        .padding(top = AppTheme.dimens.logoTopPadding)
                        .size(AppTheme.dimens.logoSize),
                )

                // The title uses the same fallback rule: config is null or has no title, so the
                // string resource is used.
                Text(
                    text = config?.authQrInfoTitle
                        ?: stringResource(AuthStrings.infoTitle),
                    modifier = Modifier
                        .align(Alignment.CenterHorizontally)
                        .padding(
                            start = AppTheme.dimens.titleHorizontalPadding,
                            top = AppTheme.dimens.contentPadding,
                            end = AppTheme.dimens.titleHorizontalPadding,
                        ),
                    textAlign = TextAlign.Center,
                    style = AppTheme.typography.title
                )

                // info.info is substituted into the infoText resource as its format argument; the
                // literal test tag must match exactly what UI tests look up.
                Text(
                    text = stringResource(AuthStrings.infoText, info.info),
                    modifier = Modifier
                        .testTag("QrAuthInfoScreenTestTags.deviceInfo")
                        .align(Alignment.CenterHorizontally)
                        .padding(
                            start = AppTheme.dimens.textHorizontalPadding,
                            top = AppTheme.dimens.contentPadding,
                            end = AppTheme.dimens.textHorizontalPadding,
                        ),
                    textAlign = TextAlign.Center,
                    style = AppTheme.typography.body.copy(
                        color = AcceptTermsBackgroundStyles.getBackgroundColor(AppTheme)
                    )
                )
            }
        }

        // Emitted after the weighted box in the same column, so the accept button sits below the
        // info block and above the deny button, each padded on both sides and at the bottom.
        primaryButtonView(
            title = stringResource(AuthStrings.infoButtonAccept),
            modifier = Modifier
                .padding(
                    start = AppTheme.dimens.contentPadding,
                    end = AppTheme.dimens.contentPadding,
                    bottom = AppTheme.dimens.contentPadding
                )
                .fillMaxWidth(),
            onClick = onAcceptClick
        )

        // The deny button goes last, so it is the bottom element of the column.
        secondaryButtonView(
            title = stringResource(AuthStrings.infoButtonDeny),
            modifier = Modifier
                .padding(
                    start = AppTheme.dimens.contentPadding,
                    end = AppTheme.dimens.contentPadding,
                    bottom = AppTheme.dimens.contentPadding
                )
                .fillMaxWidth(),
            onClick = onDenyClick
        )
    }
}

@Composable
fun ErrorAcceptState(
    failure: ErrorAccept,
    onAcceptClick: () -> Unit,
) {
    // Fills the whole available area and centers the error view, independent of the content
    // layout's weighting.
    Box(
        modifier = Modifier.fillMaxSize(),
        contentAlignment = Alignment.Center,
    ) {
        // Retry calls onAcceptClick, repeating the accept action rather than reloading the
        // details.
        ErrorStateView(
            icon = painterResource(AuthIcons.warning),
            title = stringResource(AuthStrings.unknownFailureTitle),
            description = failure.failure,
            primaryButtonTitle = stringResource(AuthStrings.errorRetryAcceptQrAuth),
            onPrimaryButtonClick = onAcceptClick
        )
    }
}

@Composable
fun ErrorInfoState(
    failure: ErrorInfo,
    onLoadInfoClick: () -> Unit,
) {
    Box(
        modifier = Modifier.fillMaxSize(),
        contentAlignment = Alignment.Center,
    ) {
        // Retry here calls onLoadInfoClick, so the failed details request is repeated instead of
        // the accept action.
        ErrorStateView(
            icon = painterResource(AuthIcons.warning),
            title = stringResource(AuthStrings.unknownFailureTitle),
            description = failure.failure,
            primaryButtonTitle = stringResource(AuthStrings.errorRetryAcceptQrAuth),
            onPrimaryButtonClick = onLoadInfoClick
        )
    }
}

@Composable
fun QrAuthInfoScreen(
    state: InfoState,
    notices: ReceiveChannel<Notice>,
    config: QrAuthConfig?,
    onBack: () -> Unit,
    onAcceptClick: () -> Unit,
    onDenyClick: () -> Unit,
    onLoadInfoClick: () -> Unit,
) {
    // Remembered so the same snackbar state survives recomposition; a fresh instance would drop
    // any snackbar being shown.
    val snackbarState: SnackbarHostState = remember { SnackbarHostState() }
    // The notice service is tied to this snackbar state, and both are also handed to the snackbar
    // host below, so shown notices land in that host.
    val noticeService: NoticeService = rememberNoticeService(snackbarState)
    // Each notice taken from the channel is passed straight to noticeService.show.
    notices.observe { notice -> noticeService.show(notice) }

    // The background uses the accent color from AcceptTermsStyles; the Scaffold's inner padding is
    // applied to the column so content does not sit under the top bar.
    Scaffold(
        modifier = WindowInsetsPadding_androidKt.c(Modifier),
        topBar = {
            QrAuthInfoButtonContent(onClick = onBack)
        },
        snackbarHost = {
            QrAuthInfoSnackbarHost(
                snackbarState = snackbarState,
                noticeService = noticeService,
            )
        },
        backgroundColor = AcceptTermsStyles.getAccentColor(AppTheme),
        content = { padding ->
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(padding),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
            ) {
                // The column's own scope is passed as this to ContentState so it can use weight;
                // LoadingScreenState shows only the progress indicator, and each error type wires
                // its own retry callback.
                when (state) {
                    is LoadingScreenState -> ProgressState()
                    is Content -> ContentState(
                        scope = this,
                        info = state,
                        config = config,
                        onAcceptClick = onAcceptClick,
                        onDenyClick = onDenyClick
                    )

                    is ErrorInfo -> ErrorInfoState(state, onLoadInfoClick)
                    is ErrorAccept -> ErrorAcceptState(state, onAcceptClick)
                }
            }
        }
    )
}
