/*
 * Renders the screen shown when finishing authentication fails: a Scaffold with a back-arrow top
 * bar, a snackbar host fed by the notices stream, and a body chosen by the type of state. Only a
 * Content state draws a body, through ContentState: a title, the failure text, an optional support
 * button and an action button. The three callbacks go straight to the back icon and the two
 * buttons. The only state the screen keeps itself is the remembered SnackbarHostState.
 */
package ru.evtatia.sdk.auth.finishing.failure.presentation

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.c
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.Scaffold
import androidx.compose.material.SnackbarHost
import androidx.compose.material.SnackbarHostState
import androidx.compose.material.Text
import androidx.compose.material.TopAppBar
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import kotlinx.coroutines.channels.m_2

import ru.evtatia.sdk.auth.AuthStrings
import ru.evtatia.sdk.auth.acceptTerms.presentation.AcceptTermsBackgroundStyles
import ru.evtatia.sdk.auth.acceptTerms.presentation.AcceptTermsNotices
import ru.evtatia.sdk.auth.acceptTerms.presentation.AcceptTermsSnackbar
import ru.evtatia.sdk.auth.acceptTerms.presentation.AcceptTermsStyles
import ru.evtatia.sdk.auth.acceptTerms.presentation.AcceptTermsTextColors
import ru.evtatia.sdk.guiCompose.views.notice.Notice
import theme.AppTheme
import res.stringResource
import views.buttons.primaryButtonView
import views.buttons.secondaryButtonView
import ru.evtatia.sdk.marchcompose.extensions.observe

@Composable
internal fun AuthFinishingFailureScreen(
    state: AuthFinishingFailureMarker,
    notices: m_2<Notice>,
    onSupportClick: () -> Unit,
    onActionClick: () -> Unit,
    onBack: () -> Unit
) {
    // remember keeps this host across recompositions, and the same instance goes both to the
    // notice service and to the SnackbarHost below, so both work on one host.
    val snackbarHostState = remember { SnackbarHostState() }
    val noticeService = AcceptTermsNotices.rememberNoticeService(snackbarHostState)
    // Each Notice taken from notices is handed to noticeService.show, which works with the shared
    // host above.
    notices.observe { notice -> noticeService.show(notice) }

    Scaffold(
        modifier = Modifier
            .c(),
        snackbarHost = {
            SnackbarHost(
                hostState = snackbarHostState
            ) { snackbarData -> AcceptTermsSnackbar(snackbarData, noticeService) }
        },
        topBar = {
            TopAppBar(
                title = {},
                navigationIcon = {
                    IconButton(onClick = onBack) {
                        // The arrow is tinted with the background colour while the bar uses the
                        // accent colour; contentDescription is null, so accessibility services
                        // read no label for the button.
                        Icon(
                            imageVector = Icons.Filled.ArrowBack,
                            tint = AcceptTermsBackgroundStyles.getBackgroundColor(AppTheme),
                            contentDescription = null
                        )
                    }
                },
                backgroundColor = AcceptTermsStyles.getAccentColor(AppTheme),
                elevation = 0.dp,
            )
        },
        backgroundColor = AcceptTermsStyles.getAccentColor(AppTheme),
        content = { padding ->
            Box(
                modifier = Modifier.padding(padding)
            ) {
                // Any state other than Content leaves the padded Box empty, so a new marker type
                // draws nothing until it gets its own branch here.
                when (state) {
                    is Content -> ContentState(state, onSupportClick, onActionClick)
                    else -> {}
                }
            }
        }
    )
}

/**
 * Draws a Content state: the text column takes weight 1f, so the buttons are pushed to the bottom
 * of the screen, below whatever space the texts leave.
 */
@Composable
private fun ContentState(
    state: Content,
    onSupportClick: () -> Unit,
    onActionClick: () -> Unit
) {
    Column(modifier = Modifier.fillMaxSize()) {
        // Title and failure text take all the space above the buttons
        Column(modifier = Modifier.weight(1f)) {
            Text(
                text = stringResource(AuthStrings.authFinishingFailureTitle),
                modifier = Modifier.padding(horizontal = AppTheme.dimens.spaceM),
                style = AppTheme.typography.title
            )
            // The failure string is shown as given, with no fallback when it is empty; padding is
            // on the start, top and end only.
            Text(
                text = state.failure,
                modifier = Modifier.padding(
                    start = AppTheme.dimens.spaceM,
                    top = AppTheme.dimens.spaceM,
                    end = AppTheme.dimens.spaceM
                ),
                style = AppTheme.typography.body.copy(color = AcceptTermsTextColors.getTextColor(AppTheme))
            )
        }
        // With showSupportButton false, the action button sits directly under the weighted text
        // column.
        if (state.showSupportButton) {
            secondaryButtonView(
                text = stringResource(AuthStrings.authFinishingFailureSupport),
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(
                        start = AppTheme.dimens.spaceM,
                        top = AppTheme.dimens.spaceM,
                        end = AppTheme.dimens.spaceM
                    ),
                onClick = onSupportClick
            )
        }
        // The action button is always shown, and its padding on every side leaves a bottom margin
        // below the last button.
        primaryButtonView(
            text = stringResource(AuthStrings.authFinishingFailureAction),
            modifier = Modifier
                .fillMaxWidth()
                .padding(AppTheme.dimens.spaceM),
            onClick = onActionClick
        )
    }
}
