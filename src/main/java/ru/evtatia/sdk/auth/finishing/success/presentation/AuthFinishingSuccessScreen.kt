/*
 * Renders the last step of the auth flow as a Scaffold whose body changes with the state. It shows
 * a spinner while loading, the requesting application's scopes with access and reject buttons once
 * content is ready, or an error view with a retry action. Notices arriving on the channel are
 * passed to a notice service, which shows them through the Scaffold's snackbar host. Every user
 * action goes out through the callbacks, and the only state the screen keeps is the remembered
 * snackbar holder.
 */
package ru.evtatia.sdk.auth.finishing.success.presentation

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.systemBarsPadding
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
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.res.vectorResource
import kotlinx.coroutines.channels.ReceiveChannel
import ru.evtatia.sdk.auth.AuthIcons
import ru.evtatia.sdk.auth.AuthStrings
import ru.evtatia.sdk.guiCompose.theme.YooTheme
import ru.evtatia.sdk.guiCompose.views.emptystates.EmptyStateLargeView
import ru.evtatia.sdk.guiCompose.views.notice.NoticeHost
import ru.evtatia.sdk.guiCompose.views.notice.rememberNoticeService
import ru.evtatia.sdk.marchcompose.extensions.observe
import views.buttons.PrimaryButtonView
import views.buttons.SecondaryButtonView

@Composable
fun AuthFinishingSuccessScreen(
    state: AuthFinishingSuccessState,
    notices: ReceiveChannel<ru.evtatia.sdk.guiCompose.views.notice.Notice>,
    onReject: () -> Unit,
    onAccess: () -> Unit,
    onReloadAccount: () -> Unit,
    onReloadAcquire: () -> Unit,
    onBack: () -> Unit
) {
    // This is remembered so the same holder survives recomposition. The notice service and the
    // NoticeHost in the Scaffold share this one instance, so notices the service shows appear in
    // that host.
    val snackbarStateHolder = remember { SnackbarHostState() }
    val noticeService = rememberNoticeService(snackbarStateHolder)

    // Each notice taken from the channel is handed to the notice service for display.
    notices.observe {
        noticeService.show(it)
    }

    Scaffold(
        modifier = Modifier.systemBarsPadding(),
        topBar = { Top(state, onBack) },
        snackbarHost = { NoticeHost(snackbarStateHolder, noticeService) },
        backgroundColor = YooTheme.colors.background.default,
        content = { padding ->
            Box(modifier = Modifier.fillMaxSize().padding(padding)) {
                // Any state that is an AuthFinishingSuccessMessage, such as ErrorAccount, falls to
                // the error view.
                when (state) {
                    is LoadingState -> {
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
    // The spinner is centred in the Scaffold's content Box.
    CircularProgressIndicator(
        modifier = Modifier
            .padding(horizontal = YooTheme.dimens.spaceXL)
            .align(Alignment.Center),
        color = YooTheme.colors.theme.tint,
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
        // weight(1f) gives the text column all the leftover height, which pushes the two buttons
        // to the bottom of the screen.
        Column(modifier = Modifier.weight(1f)) {
            Text(
                text = stringResource(AuthStrings.authFinishingSuccessTitle),
                modifier = Modifier.padding(horizontal = YooTheme.dimens.spaceM),
                style = YooTheme.typography.title1,
            )

            // The description is formatted with the application title, then every scope's titles
            // are flattened and each becomes a line of its own. For example, scopes with titles
            // [A, B] and [C] add "— A\n— B\n— C\n". With no scope titles, nothing is added after
            // the description.
            Text(
                modifier = Modifier.padding(
                    start = YooTheme.dimens.spaceM,
                    end = YooTheme.dimens.spaceM,
                    top = YooTheme.dimens.spaceM
                ),
                text = stringResource(
                    AuthStrings.authFinishingSuccessDescription,
                    state.applicationInfo.title
                ) + state.applicationInfo.scopes.flatMap { it.titles }
                    .joinToString(separator = "", transform = { "— $it\n" }),
                style = YooTheme.typography.body.copy(
                    color = YooTheme.colors.type.secondary
                )
            )
        }

        // The access button sits above the reject button, and both get the same full width and
        // padding.
        PrimaryButtonView(
            text = stringResource(AuthStrings.authFinishingSuccessAccess),
            modifier = Modifier
                .fillMaxWidth()
                .padding(
                    start = YooTheme.dimens.spaceM,
                    end = YooTheme.dimens.spaceM,
                    bottom = YooTheme.dimens.spaceM
                ),
            onClick = onAccess
        )
        SecondaryButtonView(
            text = stringResource(AuthStrings.authFinishingSuccessReject),
            modifier = Modifier
                .fillMaxWidth()
                .padding(
                    start = YooTheme.dimens.spaceM,
                    end = YooTheme.dimens.spaceM,
                    bottom = YooTheme.dimens.spaceM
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
    // The title is the message's text (for ErrorAccount, its failure string), and the description
    // is left empty. Any message other than ErrorAccount retries through onReloadAcquire.
    EmptyStateLargeView(
        modifier = Modifier
            .fillMaxSize(),
        icon = ImageVector.vectorResource(AuthIcons.errorImage),
        title = state.text,
        description = "",
        actionTitle = stringResource(AuthStrings.actionRetry),
        // Each error kind retries its own request
        onActionClick = when (state) {
            is ErrorAccount -> onReloadAccount
            else -> onReloadAcquire
        }
    )
}
