package ru.evtatia.sdk.auth.finishing.success.presentation

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.c
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.Scaffold
import androidx.compose.material.SnackbarHostState
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import buttons.PrimaryButton
import buttons.SecondaryButton
import kotlinx.coroutines.channels.m_2
import ru.evtatia.sdk.auth.AuthIcons
import ru.evtatia.sdk.auth.AuthStrings
import ru.evtatia.sdk.guiCompose.views.notice.rememberNoticeService
import ru.evtatia.sdk.marchcompose.extensions.observe
import theme.AppTheme
import views.Notice

/**
 * Renders exactly one body for the current state. The top bar, snackbar host and background stay
 * the same across Progress, Content and error states.
 */
@Composable
fun AuthFinishingSuccessScreen(
    state: AuthFinishingSuccessState,
    notices: m_2<ru.evtatia.sdk.guiCompose.views.notice.Notice>,
    onReject: () -> Unit,
    onAccess: () -> Unit,
    onReloadAccount: () -> Unit,
    onReloadAcquire: () -> Unit,
    onBack: () -> Unit
) {
    // Kept across recompositions so snackbars already queued or showing are not dropped when the
    // state changes.
    val snackbarStateHolder = remember { SnackbarHostState() }
    val noticeService = rememberNoticeService(snackbarStateHolder)

    // Every notice emitted on the channel becomes a snackbar through the shared host, whatever
    // body is currently shown.
    notices.observe {
        noticeService.show(it)
    }

    Scaffold(
        modifier = Modifier.c(),
        topBar = { Top(state, onBack) },
        snackbarHost = { SnackbarHostContent(snackbarStateHolder, noticeService) },
        backgroundColor = AppTheme.colors.background.main,
        content = {
            Box(modifier = Modifier.fillMaxSize()) {
                // Both error kinds share the AuthFinishingSuccessMessage branch; ErrorState picks
                // the retry callback.
                when (state) {
                    is Progress -> {
                        ProgressState()
                    }

                    is Content -> {
                        ContentState(state, onReject, onAccess)
                    }

                    is AuthFinishingSuccessMessage -> {
                        ErrorState(state, onReloadAccount, onReloadAcquire)
                    }
                }
            }
        }
    )
}

@Composable
private fun BoxScope.ProgressState() {
    CircularProgressIndicator(
        modifier = Modifier
            .padding(horizontal = AppTheme.dimens.spaceXL)
            .size(AppTheme.dimens.progressSize)
            .align(Alignment.Center),
        color = AppTheme.colors.theme.tint,
        strokeWidth = AppTheme.dimens.progressStrokeWidth,
    )
}

@Composable
private fun ContentState(
    state: Content,
    onReject: () -> Unit,
    onAccess: () -> Unit
) {
    Column(
        modifier = Modifier
            .fillMaxSize()
    ) {
        // Weight 1f takes all height the buttons leave free, so Access and Reject stay pinned to
        // the bottom.
        Column(modifier = Modifier.weight(1f)) {
            Text(
                text = stringResource(AuthStrings.authFinishingSuccessTitle),
                modifier = Modifier.padding(horizontal = AppTheme.dimens.spaceM),
                style = AppTheme.typography.title,
            )

            // The formatted description is followed by every scope title, flattened in order, each
            // as "— title\n". For example, scopes [["a","b"],["c"]] append "— a\n— b\n— c\n". With
            // no scopes or titles, only the description shows.
            Text(
                modifier = Modifier.padding(
                    start = AppTheme.dimens.spaceM,
                    end = AppTheme.dimens.spaceM,
                    top = AppTheme.dimens.spaceM
                ),
                text = stringResource(
                    AuthStrings.authFinishingSuccessDescription,
                    state.applicationInfo.title
                ) + state.applicationInfo.scopes.flatMap { it.titles }
                    .joinToString(separator = "", transform = { "— $it\n" }),
                style = AppTheme.typography.body.copy(
                    color = AppTheme.colors.type.secondary
                )
            )
        }

        // Access comes before Reject. Both span the full width with the same side and bottom
        // spacing.
        PrimaryButton(
            text = stringResource(AuthStrings.authFinishingSuccessAccess),
            modifier = Modifier
                .fillMaxWidth()
                .padding(
                    start = AppTheme.dimens.spaceM,
                    end = AppTheme.dimens.spaceM,
                    bottom = AppTheme.dimens.spaceM
                ),
            onClick = onAccess
        )
        SecondaryButton(
            text = stringResource(AuthStrings.authFinishingSuccessReject),
            modifier = Modifier
                .fillMaxWidth()
                .padding(
                    start = AppTheme.dimens.spaceM,
                    end = AppTheme.dimens.spaceM,
                    bottom = AppTheme.dimens.spaceM
                ),
            onClick = onReject
        )
    }
}

@Composable
private fun ErrorState(
    state: AuthFinishingSuccessMessage,
    onReloadAccount: () -> Unit,
    onReloadAcquire: () -> Unit
) {
    // The error fills the whole screen and shows the state's own text rather than a fixed string.
    Notice(
        modifier = Modifier
            .fillMaxSize(),
        image = painterResource(AuthIcons.errorImage),
        text = state.text,
        actionText = stringResource(AuthStrings.actionRetry),
        // Each error kind retries its own request
        onAction = when (state) {
            is ErrorAccount -> onReloadAccount
            is ErrorAcquire -> onReloadAcquire
        }
    )
}
