/*
 * Builds the screen shown when a password flow finishes: a scaffold with a back top bar, a
 * snackbar host, and a body with an info block and an action button. PasswordFinishScreen creates
 * one SnackbarHostState and builds a notice service over it. Each Notice read from the incoming
 * channel is shown through that service. The same state and service feed the scaffold's snackbar
 * slot. ContentState lays out the body in a column, where the info view takes the weighted height
 * so the button sits at the bottom.
 */
package ru.evtatia.sdk.auth.password.finish.presentation

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.systemBarsPadding
import androidx.compose.material.Scaffold
import androidx.compose.material.SnackbarHostState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import ru.evtatia.sdk.auth.R
import ru.evtatia.sdk.guiCompose.views.notice.Notice
import ru.evtatia.sdk.guiCompose.views.notice.NoticeService
import ru.evtatia.sdk.guiCompose.views.notice.rememberNoticeService
import ru.evtatia.sdk.marchcompose.extensions.observe
import ru.evtatia.sdk.guiCompose.theme.YooTheme
import ui.topbar.TopBarDefault
import views.InfoView
import views.buttons.PrimaryButtonView

@Composable
internal fun PasswordFinishScreen(
    state: PasswordFinishViewState,
    notices: kotlinx.coroutines.channels.ReceiveChannel<Notice>,
    onBack: () -> Unit,
    onActionClick: () -> Unit,
) {
    // Remembered so the same host state survives recomposition; both the notice service and the
    // snackbar slot below use this one instance.
    val snackbarHostState = remember { SnackbarHostState() }
    val noticeService: NoticeService = rememberNoticeService(snackbarHostState)
    // Each Notice the channel delivers goes to a new NoticeShower wrapped around the remembered
    // service.
    notices.observe {
        NoticeShower(service = noticeService).show(it)
    }

    // systemBarsPadding keeps the whole scaffold clear of the system bars, and the scaffold passes
    // its inner padding to the body so content is not laid out under the top bar.
    Scaffold(
        backgroundColor = YooTheme.colors.background.default,
        modifier = Modifier.systemBarsPadding(),
        topBar = {
            TopBarDefault(onClick = onBack)
        },
        snackbarHost = {
            PasswordFinishSnackbarContent(
                snackbarState = snackbarHostState,
                noticeService = noticeService
            )
        },
        content = { padding ->
            PasswordFinishScreenContent(
                state = state,
                onBack = onActionClick,
                padding = padding
            )
        }
    )
}

// Image with title and subtitle filling the free space, action button pinned below.
@Composable
internal fun ColumnScope.ContentState(onActionClick: () -> Unit) {
    // weight is only reachable through ColumnScope, which is why ContentState extends it; the
    // button is measured first and this column takes whatever height is left.
    Column(modifier = Modifier.weight(1f)) {
        InfoView(
            modifier = Modifier.fillMaxSize(),
            title = stringResource(R.string.password_finish_title),
            subtitle = stringResource(R.string.password_finish_subtitle),
            image = painterResource(R.drawable.password_finish_image)
        )
    }
    // Padding is set only on the sides and bottom; the weighted column above already reaches down
    // to the button, so no top padding is needed.
    PrimaryButtonView(
        text = stringResource(R.string.password_finish_action),
        modifier = Modifier
            .padding(
                bottom = YooTheme.dimens.spaceM,
                start = YooTheme.dimens.spaceM,
                end = YooTheme.dimens.spaceM
            )
            .fillMaxWidth(),
        onClick = onActionClick
    )
}
