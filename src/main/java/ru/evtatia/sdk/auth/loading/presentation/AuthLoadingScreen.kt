/*
 * Lays out the auth loading screen: a Scaffold with an untitled top bar whose click calls onBack,
 * a snackbar host, and a body that AuthLoadingContent2 draws from the given state. Notices read
 * from the channel are shown through a notice service built over the same SnackbarHostState that
 * the Scaffold's host uses. In the body, retry maps to onReload and cancel maps to onFinish.
 * ProgressState and ErrorState draw the spinner and the two error layouts.
 */
package ru.evtatia.sdk.auth.loading.presentation

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.systemBarsPadding
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.res.vectorResource
import androidx.compose.material.Scaffold
import androidx.compose.material.SnackbarHostState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp

import kotlinx.coroutines.channels.ReceiveChannel

import ru.evtatia.sdk.auth.AuthIcons
import ru.evtatia.sdk.auth.AuthStrings
import ru.evtatia.sdk.guiCompose.theme.YooTheme
import ru.evtatia.sdk.guiCompose.views.emptystates.EmptyStateLargeView
import ru.evtatia.sdk.guiCompose.views.notice.rememberNoticeService
import ui.topbar.TopBarDefault
import ru.evtatia.sdk.guiCompose.views.notice.Notice
import ru.evtatia.sdk.marchcompose.extensions.observe

@Composable
internal fun AuthLoadingScreen(
    state: AuthLoadingUiState,
    notices: ReceiveChannel<Notice>,
    onFinish: () -> Unit,
    onReload: () -> Unit,
    onBack: () -> Unit
) {

    // remember keeps one SnackbarHostState across recompositions, so queued snackbars survive
    // them, and the service and host below keep sharing it.
    val snackbarState = remember { SnackbarHostState() }
    val noticeService = rememberNoticeService(snackbarState)

    //Отображение сообщения
    notices.observe { notice -> notice.show(noticeService) }

    // systemBarsPadding keeps the screen clear of the status and navigation bars, and the
    // Scaffold's inner padding is passed to the content so it does not sit under the top bar.
    Scaffold(
        modifier = Modifier.systemBarsPadding(),
        topBar = {
            TopBarDefault(
                title = "",
                onClick = onBack
            )
        },
        snackbarHost = {
            AuthLoadingSnackbarHost(snackbarHostState = snackbarState, noticeService = noticeService)(snackbarState)
        },
        backgroundColor = YooTheme.colors.background.default,
    ) { padding ->
        AuthLoadingContent2(
            state = state,
            onRetry = onReload,
            onCancel = onFinish,
            padding = padding
        )
    }
}

/**
 * Declared on BoxScope because align(Alignment.Center) is only available inside a Box, so this can
 * only be called from a Box's content.
 */
@Composable
internal fun BoxScope.ProgressState() {
    // The spinner's height is the theme icon size and it has spaceM padding on the left and right
    // only.
    CircularProgressIndicator(
        modifier = Modifier
            .padding(horizontal = YooTheme.dimens.spaceM, vertical = 0.dp)
            .height(YooTheme.dimens.iconSize)
            .align(Alignment.Center),
        color = YooTheme.colors.theme.tint
    )
}

/**
 * Both branches use the same error icon and show error.failure as the description; they differ in
 * title, button text and which callback the button calls.
 */
@Composable
internal fun ErrorState(
    error: AuthLoadingUiState.Error,
    onCancel: () -> Unit,
    onReload: () -> Unit
) {
    // A social account failure gets its own title, and its button cancels through onCancel; any
    // other error has an empty title and a button that retries through onReload.
    if (error.isSocialAccountFailure) {
        EmptyStateLargeView(
            modifier = Modifier.fillMaxWidth(),
            icon = ImageVector.vectorResource(AuthIcons.error),
            title = stringResource(AuthStrings.socialAccountErrorTitle),
            description = error.failure,
            actionTitle = stringResource(AuthStrings.socialAccountErrorAction),
            onActionClick = onCancel
        )
    } else {
        EmptyStateLargeView(
            modifier = Modifier.fillMaxWidth(),
            icon = ImageVector.vectorResource(AuthIcons.error),
            title = "",
            description = error.failure,
            actionTitle = stringResource(AuthStrings.errorAction),
            onActionClick = onReload
        )
    }
}
