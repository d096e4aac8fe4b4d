/*
 * Renders the email confirmation-code screen in Compose: a top bar, a one-time notice stream shown
 * as snackbars, and, once the state is Content, a scrollable form with the code field, a resend
 * timer, optional extra actions and a confirm button. The top-level screen takes everything as
 * parameters and reports every user action through callbacks, so all decisions come from the
 * caller. The private helpers split the form into parts. Product type (WEBBANKIR or not) and
 * process type decide which optional parts appear. Texts come from RemoteConfig when it is
 * present, otherwise from string resources or an empty string.
 */
package ru.evtatia.sdk.auth.email.confirm.presentation

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Spacer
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
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.Role

import kotlinx.coroutines.channels.Channel

import ru.evtatia.sdk.auth.Config
import ru.evtatia.sdk.auth.Config.ProductType.WEBBANKIR
import ru.evtatia.sdk.auth.R
import ru.evtatia.sdk.auth.RemoteConfig
import ru.evtatia.sdk.auth.api.ProcessType
import ru.evtatia.sdk.auth.api.ProcessType.PASSWORD_RECOVERY
import ru.evtatia.sdk.auth.ui.compose.ProgressIndicator
import ru.evtatia.sdk.auth.ui.compose.ResendTimerButton
import ru.evtatia.sdk.auth.ui.compose.TopBarHelpItem
import ru.evtatia.sdk.guiCompose.theme.YooTheme
import ru.evtatia.sdk.guiCompose.views.form.TextInputView
import ru.evtatia.sdk.guiCompose.views.listItems.detail.ItemImageDetailView
import ru.evtatia.sdk.guiCompose.views.listItems.other.ItemCheckboxView
import ru.evtatia.sdk.guiCompose.views.notice.Notice
import ru.evtatia.sdk.guiCompose.views.notice.NoticeHost
import ru.evtatia.sdk.guiCompose.views.notice.rememberNoticeService
import ui.topbar.TopBarDefault
import views.buttons.FlatButtonView
import views.buttons.PrimaryButtonView
import ru.evtatia.sdk.marchcompose.extensions.observe

/**
 * Holds no screen state of its own except the snackbar host. The Content state's isProgress flag
 * disables every interactive element, and ProgressIndicator overlays the form while it is true.
 */
@Composable
fun EmailConfirmScreen(
    state: EmailConfirmUiState,
    notices: Channel<Notice>,
    isForgotVisible: Boolean,
    config: RemoteConfig?,
    processType: ProcessType,
    productType: Config.ProductType,
    onAnotherEmail: () -> Unit,
    onCodeChanged: (code: String) -> Unit,
    onOffersChecked: (Boolean) -> Unit,
    onReload: () -> Unit,
    onConfirm: () -> Unit,
    onHelp: () -> Unit,
    onForgot: () -> Unit,
    onBack: () -> Unit,
) {
    // Remembered so the same snackbar host survives recomposition; the notice service is built on
    // it and shares it with NoticeHost.
    val snackbarHostState = remember { SnackbarHostState() }
    val noticeService = rememberNoticeService(snackbarHostState)

    // Each Notice taken from the channel shows itself through the notice service, which drives the
    // snackbar host passed to the Scaffold below.
    notices.observe { event ->
        event.show(noticeService)
    }

    // safeDrawingPadding keeps the scaffold clear of system bars and display cutouts.
    Scaffold(
        modifier = Modifier
            .safeDrawingPadding(),
        snackbarHost = {
            NoticeHost(snackbarHostState, noticeService)
        },
        topBar = { TopBar(state, productType, onBack, onHelp) },
        backgroundColor = YooTheme.colors.background.default,
    ) {
        // padding(it) applies the Scaffold's inner padding so the content is not drawn under the
        // top bar.
        Box(modifier = Modifier.fillMaxSize().padding(it)) {
            // In Init only the top bar is drawn; the body stays empty until a Content state
            // arrives.
            when (state) {
                is EmailConfirmUiState.Init -> {
                    // Do nothing here
                }
                is EmailConfirmUiState.Content -> ContentState(
                    content = state,
                    isForgotVisible = isForgotVisible,
                    processType = processType,
                    config = config,
                    productType = productType,
                    onAnotherEmail = onAnotherEmail,
                    onCodeChanged = onCodeChanged,
                    onOffersChecked = onOffersChecked,
                    onReload = onReload,
                    onConfirm = onConfirm,
                    onForgot = onForgot
                )
            }
        }
    }
}

/**
 * The title is always empty and the navigation click goes to onBack. The help action needs a
 * Content state, because it reads isProgress from it.
 */
@Composable
private fun TopBar(
    state: EmailConfirmUiState,
    productType: Config.ProductType,
    onBack: () -> Unit,
    onHelp: () -> Unit,
) {
    TopBarDefault(
        title = "",
        onClick = onBack,
        actions = {
            val content = state as? EmailConfirmUiState.Content ?: return@TopBarDefault
            if (productType != WEBBANKIR) {
                // Help is shown only for products other than WEBBANKIR and is disabled while a
                // request is in progress.
                TopBarHelpItem(onClick = onHelp, enabled = !content.isProgress)
            }
        }
    )
}

/**
 * Lays out the form for a Content state and passes each user action straight to the matching
 * callback.
 */
@Composable
private fun ContentState(
    content: EmailConfirmUiState.Content,
    isForgotVisible: Boolean,
    config: RemoteConfig?,
    processType: ProcessType,
    productType: Config.ProductType,
    onAnotherEmail: () -> Unit,
    onOffersChecked: (Boolean) -> Unit,
    onCodeChanged: (code: String) -> Unit,
    onReload: () -> Unit,
    onConfirm: () -> Unit,
    onForgot: () -> Unit
) {
    // Outer column fills the screen and scrolls vertically, so the form stays reachable on small
    // screens or with the keyboard open.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .verticalScroll(rememberScrollState())
    ) {
        Column(
            modifier = Modifier
        ) {
            TitleText(config)

            // Example: WEBBANKIR with CHANGE_EMAIL shows the email block, WEBBANKIR with
            // PASSWORD_RECOVERY does not, and any other product never does.
            if (productType == WEBBANKIR) {
                if (processType != PASSWORD_RECOVERY) {
                    EmailInfo(
                        content = content,
                        config = config,
                        email = content.email,
                        onAnotherEmail = onAnotherEmail
                    )
                }
            }

            // The code field is disabled while in progress and shows content.failure as its
            // supporting text.
            InputView(
                confirmCode = content.confirmCode,
                processType = processType,
                config = config,
                email = content.email,
                failure = content.failure,
                isEnabled = !content.isProgress,
                onCodeChanged = onCodeChanged
            )

            // The resend button counts down to content.nextAvailableFrom using the timer format
            // string, and calls onReload when tapped.
            ResendTimerButton(
                modifier = Modifier.padding(
                    start = YooTheme.dimens.spaceS,
                    top = YooTheme.dimens.spaceM,
                    end = YooTheme.dimens.spaceS
                ),
                titleResId = R.string.auth_email_confirm_retry_action_text,
                formatResId = R.string.auth_email_confirm_retry_timer_text,
                availableFrom = content.nextAvailableFrom,
                enabled = !content.isProgress,
                onClick = onReload
            )

            // The forgot button needs all three: a product other than WEBBANKIR, the CHANGE_EMAIL
            // process and isForgotVisible set by the caller.
            if (productType != WEBBANKIR && processType == ProcessType.CHANGE_EMAIL && isForgotVisible) {
                FlatButtonView(
                    text = stringResource(R.string.auth_email_confirm_forgot),
                    modifier = Modifier.padding(
                        start = YooTheme.dimens.spaceS,
                        top = YooTheme.dimens.spaceM,
                        end = YooTheme.dimens.spaceS
                    ),
                    enabled = !content.isProgress,
                    onClick = onForgot
                )
            }

            if (productType == WEBBANKIR && processType != PASSWORD_RECOVERY) {
                // Checkbox state is local and starts checked. onOffersChecked is called only on
                // taps with the new value, so the initial true is never reported from here.
                val isCheckedState = remember { mutableStateOf(true) }
                ItemCheckboxView(
                    text = config?.emailConfirmOffersTitle ?: "",
                    modifier = Modifier
                        .padding(top = YooTheme.dimens.spaceS),
                    isChecked = isCheckedState.value,
                    isEnabled = !content.isProgress,
                    style = YooTheme.typography.caption1,
                    onClick = {
                        isCheckedState.value = !isCheckedState.value
                        onOffersChecked(isCheckedState.value)
                    }
                )
            }
        }

        // Enabled state comes from content.isConfirmEnabled, and the button shows loading while
        // isProgress is true.
        ConfirmButton(
            isEnabled = content.isConfirmEnabled,
            isProgress = content.isProgress,
            onClick = onConfirm
        )
    }

    // Declared after the column inside the parent Box, so it is drawn on top of the form.
    ProgressIndicator(
        visible = content.isProgress
    )
}

/**
 * WEBBANKIR-only block showing a description, the email being confirmed and a link for choosing a
 * different email.
 */
@Composable
private fun EmailInfo(
    content: EmailConfirmUiState.Content,
    config: RemoteConfig?,
    email: String,
    onAnotherEmail: () -> Unit
) {
    // Falls back to an empty string when no remote config is available.
    Text(
        text = config?.emailConfirmScreenDescription ?: "",
        modifier = Modifier
            .fillMaxWidth()
            .padding(top = YooTheme.dimens.spaceL)
            .padding(horizontal = YooTheme.dimens.spaceM),
        style = YooTheme.typography.body,
        color = YooTheme.colors.type.secondary,
    )

    ItemImageDetailView(
        title = email,
        painter = painterResource(R.drawable.ic_contact_l)
    )

    // Acts as a button, announced with Role.Button for accessibility, and is disabled while a
    // request is in progress.
    Text(
        text = config?.emailConfirmScreenOtherEmailTitle ?: "",
        modifier = Modifier
            .padding(
                start = YooTheme.dimens.spaceM,
                top = YooTheme.dimens.spaceS,
                end = YooTheme.dimens.spaceM
            )
            .clickable(
                enabled = !content.isProgress,
                role = Role.Button,
                onClick = onAnotherEmail
            ),
        style = YooTheme.typography.bodyMedium,
        color = YooTheme.colors.theme.tint,
    )
}

/**
 * Uses the remote title when config provides one, otherwise the bundled screen title resource.
 */
@Composable
private fun TitleText(
    config: RemoteConfig?,
) {
    Text(
        text = config?.emailConfirmScreenTitle ?: stringResource(R.string.auth_email_confirm_screen_title),
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = YooTheme.dimens.spaceM),
        style = YooTheme.typography.title1
    )
}

@Composable
private fun InputView(
    confirmCode: String,
    processType: ProcessType,
    config: RemoteConfig?,
    email: String,
    failure: String?,
    isEnabled: Boolean,
    onCodeChanged: (String) -> Unit
) {
    // remember has no key, so the field keeps its own text after the first composition, and later
    // changes to confirmCode in the state do not replace what is shown.
    val codeState = remember { mutableStateOf(confirmCode) }

    TextInputView(
        text = codeState.value,
        onTextChange = {
            codeState.value = it
            onCodeChanged(it)
        },
        modifier = Modifier
            .padding(top = YooTheme.dimens.spaceL)
            .padding(horizontal = YooTheme.dimens.spaceM),
        label = if (processType == ProcessType.PASSWORD_RECOVERY) {
            // Password recovery always uses the resource label with the email formatted into it,
            // ignoring any remote label.
            stringResource(R.string.auth_email_confirm_label, email)
        } else {
            // Other processes prefer the remote label and fall back to the same formatted resource
            // string when config or its label is null.
            config?.emailConfirmLabel ?: stringResource(R.string.auth_email_confirm_label, email)
        },
        supportingText = failure,
        enabled = isEnabled,
        singleLine = true
    )
}

/**
 * Declared on ColumnScope so the spacer can use weight, which is only available inside a Column.
 */
@Composable
private fun ColumnScope.ConfirmButton(
    isEnabled: Boolean,
    isProgress: Boolean,
    onClick: () -> Unit
) {
    // Pushes the button to the bottom of the screen
    Spacer(modifier = Modifier.weight(1f))

    // The confirm button spans the full width, with the same spaceM padding on every side.
    PrimaryButtonView(
        text = stringResource(R.string.auth_email_confirm_action_text),
        modifier = Modifier
            .fillMaxWidth()
            .padding(YooTheme.dimens.spaceM),
        isLoading = isProgress,
        enabled = isEnabled,
        onClick = onClick
    )
}
