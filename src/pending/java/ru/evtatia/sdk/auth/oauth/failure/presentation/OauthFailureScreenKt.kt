/*
 * Draws the OAuth failure screen as a scaffold with a top bar, a snackbar host and padded content.
 * It remembers one snackbar state and builds a notice service on it, and that service is given to
 * each notice from the incoming channel. Back clicks in the top bar go to onBack, and
 * onActionClick is handed on unchanged to the content.
 */
package ru.evtatia.sdk.auth.oauth.failure.presentation

import R9.t_2
import X9.f
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.c
import androidx.compose.foundation.layout.f
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import kotlinx.coroutines.channels.ReceiveChannel
import ru.evtatia.sdk.auth.AuthIcons
import ru.evtatia.sdk.auth.AuthStrings
import ru.evtatia.sdk.auth.acceptTerms.presentation.AcceptTermsNotices
import ru.evtatia.sdk.auth.acceptTerms.presentation.AcceptTermsSnackbar
import ru.evtatia.sdk.auth.acceptTerms.presentation.AcceptTermsStyles
import ru.evtatia.sdk.guiCompose.views.notice.Notice
import ru.evtatia.sdk.guiCompose.views.notice.b
import ru.evtatia.sdk.marchcompose.extensions.a
import ui.topbar.TopBarDefault

@Composable
private fun ContentState(
    onActionClick: () -> Unit
) {
    // Arguments are positional: the image, title, subtitle and action label come from the auth
    // resources, then two false flags, then the click handler.
    f(
        Modifier
            .padding(horizontal = t_2.b().I())
            .f(),
        painterResource(AuthIcons.oauthFailureImage),
        stringResource(AuthStrings.oauthFailureTitle),
        stringResource(AuthStrings.oauthFailureSubtitle),
        stringResource(AuthStrings.oauthFailureAction),
        false,
        false,
        onActionClick
    )
}

@Composable
internal fun OauthFailureScreen(
    state: OauthFailureState,
    notices: ReceiveChannel<Notice>,
    onActionClick: () -> Unit,
    onBack: () -> Unit
) {
    // Both the notice service and the snackbar host take this one remembered state, so they work
    // on the same snackbar.
    val snackbarState = AcceptTermsSnackbar.rememberSnackbarState()
    val noticeService = AcceptTermsNotices.rememberNoticeService(snackbarState)

    // The lambda takes one notice at a time and hands it the notice service from the line above,
    // so the service must exist first.
    notices.a { notice ->
        notice.e(noticeService)
    }

    Scaffold(
        modifier = Modifier.c(),
        topBar = { TopBarDefault(title = "", onClick = onBack) },
        // The host is bound to the remembered snackbar state, not to the lambda argument
        snackbarHost = { b(snackbarState, noticeService) },
        backgroundColor = AcceptTermsStyles.getAccentColor(t_2)
    ) { paddingValues ->
        Box(modifier = Modifier.padding(paddingValues)) {
            ContentState(onActionClick)
        }
    }
}
