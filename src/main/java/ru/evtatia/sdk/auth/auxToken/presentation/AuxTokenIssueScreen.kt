/*
 * Renders a consent screen that asks the user to grant an application access, showing the user's
 * account, the application's requested scopes and access/deny buttons. AuxTokenIssueScreen wraps
 * everything in a Scaffold with a close button in the top bar and a notice host, then picks the
 * body from the view state: a spinner for AuxTokenIssueEmptyState, ContentState for Content, or
 * ErrorState for Error. Every user action leaves through the callbacks passed in, so the screen
 * keeps no state of its own beyond the remembered SnackbarHostState. Notices arriving on the
 * channel are shown through a notice service bound to that same snackbar state.
 */
package ru.evtatia.sdk.auth.auxToken.presentation

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.systemBarsPadding
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.Scaffold
import androidx.compose.material.SnackbarHostState
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource

import coil.compose.AsyncImage

import kotlinx.coroutines.channels.ReceiveChannel

import ru.evtatia.sdk.auth.AuthIcons
import ru.evtatia.sdk.auth.AuthStrings
import ru.evtatia.sdk.auth.R
import ru.evtatia.sdk.auth.api.account.model.UserAccount
import ru.evtatia.sdk.auth.api.model.ApplicationInfo
import ru.evtatia.sdk.guiCompose.views.notice.Notice
import ru.evtatia.sdk.guiCompose.views.notice.rememberNoticeService
import ru.evtatia.sdk.marchcompose.extensions.observe
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.res.vectorResource
import ru.evtatia.sdk.guiCompose.theme.YooTheme
import ru.evtatia.sdk.guiCompose.views.emptystates.EmptyStateLargeView
import ru.evtatia.sdk.guiCompose.views.notice.NoticeHost
import ui.topbar.TopBarDefault
import views.buttons.PrimaryButtonView
import views.buttons.SecondaryButtonView

@Composable
internal fun AuxTokenIssueScreen(
    state: AuxTokenIssueViewState,
    notices: ReceiveChannel<Notice>,
    onBack: () -> Unit,
    onAccess: () -> Unit,
    onDeny: () -> Unit,
    onRetry: () -> Unit
) {
    // remember keeps one SnackbarHostState across recompositions. The notice service and
    // NoticeHost must share this instance, or notices passed to show would never reach the host
    // drawn in the Scaffold.
    val snackbarHostState = remember { SnackbarHostState() }
    val noticeService = rememberNoticeService(snackbarHostState)
    // Each Notice received from the channel goes to noticeService.show, which displays it through
    // the shared snackbar state.
    notices.observe { noticeService.show(it) }
    // systemBarsPadding keeps the screen clear of the status and navigation bars. The inner
    // padding the Scaffold supplies is applied to the Column so the body is not drawn under the
    // top bar.
    Scaffold(
        modifier = Modifier.systemBarsPadding(),
        topBar = { TopBarDefault(painter = painterResource(R.drawable.ic_close_m), onClick = onBack) },
        snackbarHost = {
            NoticeHost(
                snackbarHostState = snackbarHostState,
                noticeService = noticeService
            )
        },
        backgroundColor = YooTheme.colors.background.default
    ) { padding ->
        Column(modifier = Modifier.padding(padding)) {
            // Only these three state types are drawn. The progress and error bodies fill the
            // Column's size.
            when (state) {
                is AuxTokenIssueEmptyState -> ProgressState()
                is Content -> ContentState(
                    state = state,
                    onPrimaryClick = onAccess,
                    onSecondaryClick = onDeny
                )
                is Error -> ErrorState(
                    error = state,
                    onRetry = onRetry
                )
            }
        }
    }
}

@Composable
internal fun TitleText() {
    Text(
        text = stringResource(id = AuthStrings.title),
        modifier = Modifier.padding(
            start = YooTheme.dimens.spaceM,
            top = YooTheme.dimens.spaceM,
            end = YooTheme.dimens.spaceM
        ),
        style = YooTheme.typography.title1
    )
}

@Composable
internal fun UserAccountInfo(account: UserAccount) {
    // Shows the avatar and the display name side by side, vertically centred, below the title.
    Row(
        modifier = Modifier.padding(
            start = YooTheme.dimens.spaceM,
            top = YooTheme.dimens.spaceL,
            end = YooTheme.dimens.spaceM
        ),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // The placeholder is shown both while the avatar loads and if loading fails. The image is
        // a spaceXXL square clipped to a circle, and Crop fills that circle without stretching.
        AsyncImage(
            model = account.avatar.url,
            contentDescription = null,
            modifier = Modifier
                .clip(CircleShape)
                .size(YooTheme.dimens.spaceXXL),
            placeholder = painterResource(id = AuthIcons.avatarPlaceholder),
            error = painterResource(id = AuthIcons.avatarPlaceholder),
            contentScale = ContentScale.Crop
        )
        Text(
            text = account.displayName.title.orEmpty(),
            modifier = Modifier.padding(
                start = YooTheme.dimens.spaceM,
                end = YooTheme.dimens.spaceM
            ),
            style = YooTheme.typography.body
        )
    }
}

@Composable
internal fun SubtitleText(info: ApplicationInfo) {
    val modifier = Modifier.padding(
        start = YooTheme.dimens.spaceM,
        top = YooTheme.dimens.spaceS,
        end = YooTheme.dimens.spaceM
    )
    // Each scope title is listed on its own line after the subtitle
    Text(
        text = stringResource(id = AuthStrings.subtitle, info.title) +
                info.scopes.flatMap { it.titles }.joinToString("") { "\u2014 $it\n" },
        modifier = modifier,
        style = YooTheme.typography.body.copy(color = YooTheme.colors.type.secondary)
    )
}

@Composable
internal fun ErrorState(error: Error, onRetry: () -> Unit) {
    // Shows the failure text as the title, and the retry action calls onRetry.
    EmptyStateLargeView(
        modifier = Modifier
            .padding(horizontal = YooTheme.dimens.spaceM)
            .fillMaxSize(),
        icon = ImageVector.vectorResource(AuthIcons.errorImage),
        title = error.failure,
        description = "",
        actionTitle = stringResource(id = AuthStrings.actionRetry),
        onActionClick = onRetry
    )
}

@Composable
internal fun ColumnScope.ContentState(
    state: Content,
    onPrimaryClick: () -> Unit,
    onSecondaryClick: () -> Unit
) {
    // weight(1f) makes the text block take all leftover height, which pushes both buttons to the
    // bottom of the screen.
    Column(
        modifier = Modifier.weight(1f)
    ) {
        TitleText()
        UserAccountInfo(account = state.account)
        SubtitleText(info = state.applicationInfo)
    }
    PrimaryButtonView(
        text = stringResource(id = AuthStrings.accessButton),
        modifier = Modifier
            .padding(
                start = YooTheme.dimens.spaceM,
                end = YooTheme.dimens.spaceM,
                bottom = YooTheme.dimens.spaceM
            )
            .fillMaxWidth(),
        isLoading = state.isIssuingToken,
        onClick = onPrimaryClick
    )
    SecondaryButtonView(
        text = stringResource(id = AuthStrings.denyButton),
        modifier = Modifier
            .padding(
                start = YooTheme.dimens.spaceM,
                end = YooTheme.dimens.spaceM,
                bottom = YooTheme.dimens.spaceM
            )
            .fillMaxWidth(),
        enabled = !state.isIssuingToken,
        onClick = onSecondaryClick
    )
}

@Composable
internal fun ProgressState() {
    // The spinner is centred in the full available area.
    Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
        CircularProgressIndicator(modifier = Modifier, color = YooTheme.colors.theme.tint)
    }
}
