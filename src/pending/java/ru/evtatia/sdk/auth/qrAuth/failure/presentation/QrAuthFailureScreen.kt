package ru.evtatia.sdk.auth.qrAuth.failure.presentation

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.WindowInsetsPadding_androidKt
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.Scaffold
import androidx.compose.material.SnackbarHost
import androidx.compose.material.SnackbarHostState
import androidx.compose.material.TopAppBar
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import components.ErrorScreen
import kotlinx.coroutines.channels.m_2
import ru.evtatia.sdk.auth.acceptTerms.presentation.AcceptTermsNotices
import ru.evtatia.sdk.auth.acceptTerms.presentation.AcceptTermsStyles
import ru.evtatia.sdk.auth.api.model.Failure
import ru.evtatia.sdk.auth.api.model.RulesViolationFailure
import ru.evtatia.sdk.auth.AuthIcons
import ru.evtatia.sdk.auth.AuthStrings
import ru.evtatia.sdk.guiCompose.views.notice.Notice
import ru.evtatia.sdk.marchcompose.extensions.observe
import theme.AppTheme

/**
 * Screen shown after QR auth fails. Back calls onBack and the single button calls onRetryScan; the
 * title and subtitle depend on state.failure.
 */
@Composable
public fun QrAuthFailureScreen(
    state: QrAuthFailureState,
    notices: m_2<Notice>,
    onBack: () -> Unit,
    onRetryScan: () -> Unit
) {
    // remember keeps one SnackbarHostState across recompositions. The same instance goes to the
    // notice service and to SnackbarHost, so notices show in this scaffold.
    val snackbarHostState = remember { SnackbarHostState() }
    val noticeService = AcceptTermsNotices.rememberNoticeService(snackbarHostState)
    // Each Notice received from notices is shown as a snackbar through noticeService.
    observe(notices) {
        noticeService.display(it)
    }
    Scaffold(
        modifier = WindowInsetsPadding_androidKt.c(Modifier),
        topBar = {
            TopAppBar(
                title = {},
                navigationIcon = {
                    IconButton(onClick = onBack) {
                        Icon(imageVector = Icons.Filled.ArrowBack, contentDescription = null)
                    }
                }
            )
        },
        snackbarHost = { SnackbarHost(hostState = snackbarHostState) },
        backgroundColor = AcceptTermsStyles.backgroundColor(AppTheme),
        content = { paddingValues ->
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(paddingValues),
                verticalArrangement = Arrangement.Center,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                Box(
                    modifier = Modifier.fillMaxSize(),
                    contentAlignment = Alignment.Center
                ) {
                    // Texts are resolved here because stringResource must run inside composition.
                    val titleText = mapFailureTitle(state.failure)
                    val buttonText = stringResource(AuthStrings.qrAuthFailureRetryScan)
                    val message = mapFailureSubtitle(state.failure)
                    ErrorScreen(
                        painter = painterResource(AuthIcons.qrAuthFailureImage),
                        title = titleText,
                        subtitle = message,
                        buttonText = buttonText,
                        onButtonClick = onRetryScan
                    )
                }
            }
        }
    )
}

// Rules violations get their own title; other failures share the error title.
@Composable
private fun mapFailureTitle(failure: Failure?): String = when (failure) {
    // With no failure the generic title is used, which differs from the error title.
    null -> stringResource(AuthStrings.qrAuthFailureTitle)
    is RulesViolationFailure -> stringResource(AuthStrings.qrAuthFailureRulesViolationTitle)
    else -> stringResource(AuthStrings.qrAuthFailureErrorTitle)
}

/**
 * Only failures other than rules violations get the error subtitle. A null failure and a rules
 * violation share the generic subtitle.
 */
@Composable
private fun mapFailureSubtitle(failure: Failure?): String = when (failure) {
    null -> stringResource(AuthStrings.qrAuthFailureSubtitle)
    is RulesViolationFailure -> stringResource(AuthStrings.qrAuthFailureSubtitle)
    else -> stringResource(AuthStrings.qrAuthFailureErrorSubtitle)
}
