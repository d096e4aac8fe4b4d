/*
 * Builds the nickname entry screen in Compose. NicknameScreen creates one snackbar host, shares it
 * with a notice service and the Scaffold, observes the notices channel with a callback into that
 * service, and shows ContentState under a back-button top bar. ContentState keeps its own copy of
 * the typed nickname, filters each edit through handleNicknameChange and forwards accepted text to
 * the caller. Progress and whether the button is enabled come from the caller's NicknameContent,
 * not from the local copy.
 */
package ru.evtatia.sdk.auth.nickname.presentation

import button.primaryButtonView
import ru.evtatia.sdk.auth.AuthStrings
import ru.evtatia.sdk.auth.acceptTerms.presentation.AcceptTermsNotices
import ru.evtatia.sdk.auth.acceptTerms.presentation.AcceptTermsStyles
import ru.evtatia.sdk.guiCompose.views.form.textInputView
import ru.evtatia.sdk.guiCompose.views.notice.NoticeService
import ru.evtatia.sdk.marchcompose.extensions.observe
import theme.AppTheme

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.WindowInsetsPadding_androidKt
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.Scaffold
import androidx.compose.material.SnackbarHostState
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource

/**
 * Applied to every edit of the input. A 100-character string is stored and reported. A
 * 101-character string leaves both the local state and the callback untouched, so the field keeps
 * showing its previous text.
 */
fun handleNicknameChange(
    onNicknameChanged: (String) -> Unit,
    nicknameState: MutableState<String>,
    it: String
) {
    // Input longer than 100 characters is ignored
    if (it.length > 100) {
        return
    }
    // The field displays nicknameState, so this assignment is what makes an accepted edit appear.
    // It runs before the caller is told.
    nicknameState.value = it
    onNicknameChanged(it)
}

@Composable
fun ContentState(
    state: NicknameContent,
    title: String,
    onNicknameChanged: (String) -> Unit,
    onActionClick: () -> Unit,
) {
    // remember has no key, so this takes state.nickname only on the first composition. Later
    // changes to state.nickname do not reset what the field shows.
    val nicknameState = remember {
        mutableStateOf(state.nickname)
    }
    Column(
        modifier = Modifier.fillMaxSize(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // weight(1f) gives this scrollable part all height left after the button, so the button
        // stays at the bottom and only the title and input scroll.
        Column(
            modifier = Modifier
                .weight(1f)
                .verticalScroll(rememberScrollState()),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            Text(
                text = title,
                modifier = Modifier
                    .padding(horizontal = AppTheme.dimens.contentPadding)
                    .testTag("NicknameScreenTestTags.titleText"),
                style = AppTheme.typography.title,
            )
            // The input is disabled while isProgress is true, so no edits reach onNicknameChanged
            // during that time.
            textInputView(
                modifier = Modifier
                    .padding(
                        start = AppTheme.dimens.contentPadding,
                        top = AppTheme.dimens.inputTopPadding,
                        end = AppTheme.dimens.contentPadding,
                    )
                    .testTag("NicknameScreenTestTags.nicknameInput"),
                value = nicknameState.value,
                onValueChanged = {
                    handleNicknameChange(onNicknameChanged, nicknameState, it)
                },
                label = stringResource(AuthStrings.nicknameInputLabel),
                singleLine = true,
                enabled = !state.isProgress,
            )
        }
        // The enabled flag reads state.nickname, not nicknameState. The button turns on only after
        // the caller puts the accepted nickname back into NicknameContent, and an empty nickname
        // keeps it disabled.
        primaryButtonView(
            modifier = Modifier
                .padding(
                    start = AppTheme.dimens.contentPadding,
                    top = AppTheme.dimens.buttonTopPadding,
                    end = AppTheme.dimens.contentPadding,
                    bottom = AppTheme.dimens.contentPadding,
                )
                .fillMaxWidth()
                .testTag("NicknameScreenTestTags.submitButton"),
            title = stringResource(AuthStrings.nicknameSubmitTitle),
            isProgress = state.isProgress,
            enabled = state.nickname.isNotEmpty(),
            onClick = onActionClick
        )
    }
}

@Composable
fun NicknameScreen(
    state: NicknameContent,
    notices: kotlinx.coroutines.channels.m_2<String>,
    title: String,
    onNicknameChanged: (String) -> Unit,
    onActionClick: () -> Unit,
    onBack: () -> Unit,
) {
    // Remembered so the same host survives recomposition. The notice service and the snackbarHost
    // slot receive this one instance.
    val entryState = remember { SnackbarHostState() }
    val noticeService: NoticeService = AcceptTermsNotices.rememberNoticeService(snackbar = entryState)
    // Keyed on noticeService, so the lambda given to observe is rebuilt only when the service
    // instance changes.
    val showNotice: suspend (String) -> Unit = remember(noticeService) {
        { notice -> noticeService.show(notice) }
    }

    observe(notices, showNotice)

    Scaffold(
        modifier = WindowInsetsPadding_androidKt.c(Modifier),
        topBar = {
            IconButton(onClick = onBack) {
                // contentDescription is null, so the back icon has no accessibility label.
                Icon(
                    imageVector = Icons.Filled.ArrowBack,
                    contentDescription = null,
                )
            }
        },
        snackbarHost = {
            NicknameSnackbarHost(
                hostState = entryState,
                service = noticeService,
            )
        },
        backgroundColor = AcceptTermsStyles.getAccentColor(AppTheme),
        content = { innerPadding ->
            Column(modifier = Modifier.padding(innerPadding)) {
                // The Scaffold's innerPadding is applied to the enclosing Column, which keeps this
                // content clear of the top bar.
                ContentState(
                    state = state,
                    title = title,
                    onNicknameChanged = onNicknameChanged,
                    onActionClick = onActionClick,
                )
            }
        }
    )
}
