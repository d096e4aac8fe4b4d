/*
 * Renders the email entry step of authentication as a Compose screen: a top bar with a back
 * action, a title block, a single-line email field and a primary action button, with notices shown
 * as snackbars. The caller supplies a Content state (progress, validity flag, error text) and
 * callbacks. The screen keeps its own copy of the typed text and forwards every edit through
 * onEmailChanged, so validity is decided outside and comes back in state. Texts come either from
 * string resources or, when useRemoteTexts is set, from RemoteConfig.
 */
package ru.evtatia.sdk.auth.email.enter.presentation

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.safeDrawingPadding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Scaffold
import androidx.compose.material.SnackbarHostState
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import kotlinx.coroutines.channels.ReceiveChannel
import ru.evtatia.sdk.auth.AuthStrings
import ru.evtatia.sdk.auth.Config
import ru.evtatia.sdk.auth.RemoteConfig
import ru.evtatia.sdk.guiCompose.theme.YooTheme
import ru.evtatia.sdk.guiCompose.views.form.TextInputView
import ru.evtatia.sdk.guiCompose.views.notice.Notice
import ru.evtatia.sdk.guiCompose.views.notice.NoticeHost
import ru.evtatia.sdk.guiCompose.views.notice.NoticeService
import ru.evtatia.sdk.guiCompose.views.notice.rememberNoticeService
import ru.evtatia.sdk.marchcompose.extensions.observe
import ui.topbar.TopBarDefault
import views.buttons.PrimaryButtonView

@Composable
internal fun EmailEnterScreen(
    state: Content,
    notices: ReceiveChannel<Notice>,
    config: Config,
    remoteConfig: RemoteConfig?,
    useRemoteTexts: Boolean,
    emailFromStart: String? = null,
    onEmailChanged: (String) -> Unit,
    onBack: () -> Unit,
    onActionClick: () -> Unit,
) {
    // Remembered so the snackbar host state, and the notice service built on it, survive
    // recomposition. NoticeHost below receives this same instance so that notices passed to the
    // service appear in it.
    val snackbarHostState = remember { SnackbarHostState() }
    val noticeService: NoticeService = rememberNoticeService(snackbarHostState)

    // Each notice taken from the channel is handed to noticeService.show, which routes it to the
    // snackbar host above.
    notices.observe { notice ->
        noticeService.show(notice)
    }

    // The field's text lives here, not in Content. remember has no key, so emailFromStart is read
    // only on first composition, and a later different value does not replace what was typed. A
    // null start value gives an empty field.
    val emailState = remember { mutableStateOf(emailFromStart ?: "") }

    Scaffold(
        modifier = Modifier.safeDrawingPadding(),
        topBar = {
            TopBarDefault(title = "", onClick = onBack)
        },
        snackbarHost = {
            NoticeHost(snackbarHostState, noticeService)
        },
        backgroundColor = YooTheme.colors.background.default,
        content = { padding ->
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(padding),
                verticalArrangement = Arrangement.Top
            ) {
                // Scrollable form; the action button stays pinned below it
                Column(
                    modifier = Modifier
                        .weight(1f)
                        .verticalScroll(rememberScrollState())
                ) {
                    TitleBlock(
                        config = config,
                        remoteConfig = remoteConfig,
                        useRemoteTexts = useRemoteTexts,
                    )
                    // Each edit updates the local text first, then reports to onEmailChanged.
                    // While state.isProgress is true the field is disabled and the button below
                    // shows loading, so the email cannot change during a pending action. errorText
                    // is shown exactly as state.error provides it.
                    TextInputView(
                        modifier = Modifier
                            .padding(
                                top = YooTheme.dimens.spaceM,
                                start = YooTheme.dimens.spaceM,
                                end = YooTheme.dimens.spaceM
                            ),
                        text = emailState.value,
                        label = stringResource(AuthStrings.emailEnterLabel),
                        placeholder = stringResource(AuthStrings.emailEnterHint),
                        enabled = !state.isProgress,
                        errorText = state.error,
                        onTextChange = {
                            emailState.value = it
                            onEmailChanged(it)
                        },
                        singleLine = true,
                    )
                }

                // Enabled only while state.emailIsValid is true. The screen does no validation
                // itself, so the button follows whatever the caller recomputes after each
                // onEmailChanged.
                PrimaryButtonView(
                    modifier = Modifier
                        .padding(
                            top = YooTheme.dimens.spaceS,
                            bottom = YooTheme.dimens.spaceM,
                            start = YooTheme.dimens.spaceM,
                            end = YooTheme.dimens.spaceM
                        )
                        .fillMaxWidth(),
                    text = if (useRemoteTexts) {
                        // With remote texts on but no RemoteConfig, or no action text in it, the
                        // label is empty and does not fall back to the resource string.
                        remoteConfig?.emailEnterActionText ?: ""
                    } else {
                        stringResource(AuthStrings.emailEnterAction)
                    },
                    isLoading = state.isProgress,
                    enabled = state.emailIsValid,
                    onClick = onActionClick
                )
            }
        }
    )
}

/**
 * Draws the title and subtitle. The useRemoteTexts switch picks the source for both lines
 * together, so remote and resource texts are never mixed within the block.
 */
@Composable
private fun TitleBlock(
    config: Config,
    remoteConfig: RemoteConfig?,
    useRemoteTexts: Boolean,
) {
    // In the remote branch, config.emailFillingReason plays no part. A null remoteConfig leaves
    // both lines empty.
    if (useRemoteTexts) {
        Text(
            modifier = Modifier.padding(horizontal = YooTheme.dimens.spaceM),
            text = remoteConfig?.emailEnterScreenTitle ?: "",
            style = YooTheme.typography.title3,
        )
        Text(
            modifier = Modifier.padding(
                top = YooTheme.dimens.spaceS,
                start = YooTheme.dimens.spaceM,
                end = YooTheme.dimens.spaceM
            ),
            text = remoteConfig?.emailEnterScreenSubtitle ?: "",
            style = YooTheme.typography.body,
            color = YooTheme.colors.type.secondary,
        )
    } else {
        Text(
            modifier = Modifier.padding(horizontal = YooTheme.dimens.spaceM),
            text = stringResource(AuthStrings.emailEnterTitle),
            style = YooTheme.typography.title3,
        )
        Text(
            modifier = Modifier.padding(
                top = YooTheme.dimens.spaceS,
                start = YooTheme.dimens.spaceM,
                end = YooTheme.dimens.spaceM
            ),
            // Subtitle depends on why the email is requested
            text = when (config.emailFillingReason) {
                // Example: with emailFillingReason = PASSWORD_RECOVERY the recovery subtitle is
                // shown, and a null reason gives the generic subtitle. This when has no else
                // branch and covers every enum value plus null, so adding an enum value stops it
                // compiling until a branch is added.
                Config.EmailFillingReason.REGISTRATION -> stringResource(AuthStrings.emailEnterSubtitleRegistration)
                Config.EmailFillingReason.PASSWORD_RECOVERY -> stringResource(AuthStrings.emailEnterSubtitlePasswordRecovery)
                null -> stringResource(AuthStrings.emailEnterSubtitle)
            },
            style = YooTheme.typography.body,
            color = YooTheme.colors.type.secondary,
        )
    }
}
