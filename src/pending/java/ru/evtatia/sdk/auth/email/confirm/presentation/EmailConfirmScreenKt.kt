/*
 * Renders the email confirmation code screen in Compose: a Scaffold with a top bar, a snackbar
 * host fed from a notice channel, and a body drawn only when the state is Content. Data flows down
 * from the state object, and every user action goes back up through a callback. No business logic
 * runs here. Two fields also keep local Compose state seeded from that object: the code input and
 * the offers checkbox. Which blocks appear depends on the product type and the process type. The
 * isProgress flag disables the input, the resend button, the checkbox, the other-email link and
 * the help icon.
 */
package ru.evtatia.sdk.auth.email.confirm.presentation

import androidx.compose.foundation.clickable
import androidx.compose.foundation.d
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.a
import androidx.compose.foundation.layout.c
import androidx.compose.foundation.layout.f
import androidx.compose.foundation.layout.h
import androidx.compose.foundation.layout.m
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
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

import button.flatAlertButtonView
import button.primaryButtonView

import checkbox.CheckboxTextView

import item.ItemVectorFadeDetailView

import kotlinx.coroutines.channels.m_2

import ru.evtatia.sdk.auth.Config
import ru.evtatia.sdk.auth.R
import ru.evtatia.sdk.auth.RemoteConfig
import ru.evtatia.sdk.auth.api.ProcessType
import ru.evtatia.sdk.auth.ui.compose.ProgressIndicator
import ru.evtatia.sdk.auth.ui.compose.ResendTimerButton
import ru.evtatia.sdk.guiCompose.views.form.TextInputView
import ru.evtatia.sdk.guiCompose.views.notice.Notice
import ru.evtatia.sdk.guiCompose.views.notice.NoticeSnackbarHost
import ru.evtatia.sdk.guiCompose.views.notice.rememberNoticeService
import ru.evtatia.sdk.marchcompose.extensions.observe

import theme.AppTheme

import topbar.TopBarView

@Composable
fun EmailConfirmScreen(
    state: ScreenState,
    notices: m_2<Notice>,
    showDialogOnSkipButton: Boolean,
    remoteConfig: RemoteConfig?,
    processType: ProcessType,
    productType: Config.ProductType,
    onAnotherEmail: () -> Unit,
    onCodeChanged: (String) -> Unit,
    onOffersChecked: (Boolean) -> Unit,
    onReload: () -> Unit,
    onConfirm: () -> Unit,
    onHelp: () -> Unit,
    onForgot: () -> Unit,
    onBack: () -> Unit,
) {
    // Remembered so that one host state survives recomposition. It is shared by the notice service
    // below and by NoticeSnackbarHost in the Scaffold, which is how a shown notice reaches the
    // screen.
    val snackbarHostState = remember { SnackbarHostState() }
    val noticeService = rememberNoticeService(snackbarHostState)

    // Each notice received from the channel is handed to the notice service, which displays it
    // through the shared snackbar host state.
    notices.observe { noticeService.show(it) }

    Scaffold(
        modifier = Modifier.c(),
        topBar = {
            TopBar(
                state = state,
                productType = productType,
                onBack = onBack,
                onHelp = onHelp
            )
        },
        snackbarHost = {
            NoticeSnackbarHost(
                state = snackbarHostState,
                noticeService = noticeService
            )
        },
        backgroundColor = AppTheme.colors.background.default
    ) {
        // Any other ScreenState gets only the top bar and the snackbar host, with an empty body.
        if (state is Content) {
            ContentState(
                state = state,
                showDialogOnSkipButton = showDialogOnSkipButton,
                remoteConfig = remoteConfig,
                processType = processType,
                productType = productType,
                onAnotherEmail = onAnotherEmail,
                onOffersChecked = onOffersChecked,
                onCodeChanged = onCodeChanged,
                onReload = onReload,
                onConfirm = onConfirm,
                onForgot = onForgot
            )
        }
    }
}

@Composable
fun ContentState(
    state: Content,
    showDialogOnSkipButton: Boolean,
    remoteConfig: RemoteConfig?,
    processType: ProcessType,
    productType: Config.ProductType,
    onAnotherEmail: () -> Unit,
    onOffersChecked: (Boolean) -> Unit,
    onCodeChanged: (String) -> Unit,
    onReload: () -> Unit,
    onConfirm: () -> Unit,
    onForgot: () -> Unit,
) {
    Column(
        modifier = Modifier.f().d(rememberScrollState())
    ) {
        Column {
            TitleText(
                remoteConfig = remoteConfig
            )
            // Email info shows only for WEBBANKIR outside password recovery. For example,
            // WEBBANKIR with CHANGE_EMAIL shows it, and WEBBANKIR with PASSWORD_RECOVERY hides it.
            // The offers checkbox further down uses the same condition.
            if (productType == Config.ProductType.WEBBANKIR && processType != ProcessType.PASSWORD_RECOVERY) {
                EmailInfo(
                    state = state,
                    remoteConfig = remoteConfig,
                    title = state.email,
                    onAnotherEmail = onAnotherEmail
                )
            }
            // The field is disabled while a request is in progress. The error text comes straight
            // from the state and can be null.
            InputView(
                confirmCode = state.confirmCode,
                processType = processType,
                remoteConfig = remoteConfig,
                email = state.email,
                error = state.error,
                enabled = !state.isProgress,
                onCodeChanged = onCodeChanged
            )
            // Resend is wired to onReload rather than to a dedicated callback. It is also disabled
            // during progress, independent of the timer driven by nextAvailableFrom.
            ResendTimerButton(
                modifier = Modifier.m(
                    AppTheme.dimens.spaceL,
                    AppTheme.dimens.spaceM,
                    AppTheme.dimens.spaceL
                ),
                resendText = R.string.auth_email_confirm_resend,
                smsRequiredText = R.string.auth_email_confirm_resend_timer,
                nextAvailableFrom = state.nextAvailableFrom,
                isEnabled = !state.isProgress,
                onResend = onReload
            )
            // The forgot button needs three conditions at once: a product other than WEBBANKIR,
            // the CHANGE_EMAIL process, and showDialogOnSkipButton set to true. WEBBANKIR never
            // shows it.
            if (productType != Config.ProductType.WEBBANKIR && processType == ProcessType.CHANGE_EMAIL) {
                if (showDialogOnSkipButton) {
                    flatAlertButtonView(
                        text = stringResource(R.string.auth_email_confirm_forgot),
                        modifier = Modifier.m(
                            AppTheme.dimens.spaceL,
                            AppTheme.dimens.spaceM,
                            AppTheme.dimens.spaceL
                        ),
                        onClick = onForgot
                    )
                }
            }
            if (productType == Config.ProductType.WEBBANKIR && processType != ProcessType.PASSWORD_RECOVERY) {
                // Seeded from state.offersIsChecked and reseeded whenever it changes; the parent
                // hears about the choice on each toggle.
                val sendOffers = remember(state.offersIsChecked) {
                    mutableStateOf(state.offersIsChecked)
                }
                CheckboxTextView(
                    text = remoteConfig?.emailConfirmOffersTitle.orEmpty(),
                    modifier = Modifier.m(top = AppTheme.dimens.spaceL),
                    checked = sendOffers.value,
                    enabled = !state.isProgress,
                    style = AppTheme.typography.caption,
                    onCheckedChange = {
                        sendOffers.value = !sendOffers.value
                        onOffersChecked.invoke(sendOffers.value)
                    }
                )
            }
        }
        // ConfirmButton is an extension on ColumnScope, so it has to be called directly inside a
        // Column. Here it sits in the outer Column, after the inner one. Its enabled flag comes
        // from isConfirmEnabled, separate from the progress flag.
        ConfirmButton(
            enabled = state.isConfirmEnabled,
            isProgress = state.isProgress,
            onConfirm = onConfirm
        )
    }
    // This is a sibling of the outer Column inside the Scaffold body, not a child of it. Its
    // visibility follows isProgress.
    ProgressIndicator(
        isShow = state.isProgress
    )
}

@Composable
fun ColumnScope.ConfirmButton(
    enabled: Boolean,
    isProgress: Boolean,
    onConfirm: () -> Unit,
) {
    // Takes the remaining height so the button sits at the bottom
    a(Modifier.weight(1f))
    // The arguments are positional, so their order has to match primaryButtonView's parameters:
    // text, modifier, progress flag, enabled flag, click handler.
    primaryButtonView(
        stringResource(R.string.auth_email_confirm_button),
        Modifier.h().padding(AppTheme.dimens.spaceM),
        isProgress,
        enabled,
        onConfirm
    )
}

@Composable
fun TopBar(
    state: ScreenState,
    productType: Config.ProductType,
    onBack: () -> Unit,
    onHelp: () -> Unit
) {
    // The title is always empty. Back navigation is always available, and only the help action
    // depends on the product.
    TopBarView(
        title = "",
        onNavigationClick = onBack,
        actions = {
            if (productType != Config.ProductType.WEBBANKIR) {
                // Help is hidden for WEBBANKIR. It is disabled only when the state is Content and
                // in progress, so help stays enabled for every other state.
                IconButton(
                    onClick = onHelp,
                    enabled = !(state is Content && state.isProgress)
                ) {
                    Icon(
                        painter = painterResource(R.drawable.ic_help),
                        contentDescription = null
                    )
                }
            }
        }
    )
}

@Composable
fun TitleText(
    remoteConfig: RemoteConfig?,
) {
    // The remote title is used when present, falling back to the bundled string resource when the
    // remote config or its title is null.
    Text(
        modifier = Modifier
            .h()
            .padding(horizontal = AppTheme.dimens.spaceM),
        text = remoteConfig?.emailConfirmScreenTitle
            ?: stringResource(R.string.auth_email_confirm_title),
        style = AppTheme.typography.title,
    )
}

@Composable
fun InputView(
    confirmCode: String,
    processType: ProcessType,
    remoteConfig: RemoteConfig?,
    email: String,
    error: String?,
    enabled: Boolean,
    onCodeChanged: (String) -> Unit,
) {
    // Remembered without a key, so the field is seeded from confirmCode only on first composition.
    // After that it holds what the user typed, and later changes to confirmCode do not reset it.
    val confirmInputValue = remember { mutableStateOf(confirmCode) }
    // Password recovery always uses the resource label formatted with the email, ignoring the
    // remote config. Other processes use the remote label and fall back to that same resource.
    val descriptionText: String =
        if (processType == ProcessType.PASSWORD_RECOVERY) {
            stringResource(R.string.auth_email_confirm_code_label, email)
        } else {
            remoteConfig?.emailConfirmLabel
                ?: stringResource(R.string.auth_email_confirm_code_label, email)
        }

    TextInputView(
        text = confirmInputValue.value,
        onTextChange = {
            confirmInputValue.value = it
            onCodeChanged.invoke(it)
        },
        modifier = Modifier
            .m(top = AppTheme.dimens.spaceS)
            .padding(
                horizontal = AppTheme.dimens.spaceM
            ),
        label = descriptionText,
        error = error,
        enabled = enabled,
        isFixedLabel = true
    )
}

@Composable
fun EmailInfo(
    state: Content,
    remoteConfig: RemoteConfig?,
    title: String,
    onAnotherEmail: () -> Unit,
) {
    // The remote description and the other-email title both fall back to an empty string, not a
    // resource, when the remote config or its field is null.
    Text(
        modifier = Modifier
            .h()
            .m(top = AppTheme.dimens.spaceS)
            .padding(horizontal = AppTheme.dimens.spaceM),
        text = remoteConfig?.emailConfirmScreenDescription ?: "",
        color = AppTheme.colors.type.secondary,
        style = AppTheme.typography.body
    )
    // The email passed in as title is shown next to the email icon.
    ItemVectorFadeDetailView(
        text = title,
        icon = painterResource(R.drawable.ic_email)
    )
    // The link is clickable only while no request is in progress, and tapping it calls
    // onAnotherEmail.
    Text(
        modifier = Modifier
            .m(
                AppTheme.dimens.spaceM,
                AppTheme.dimens.spaceL,
                AppTheme.dimens.spaceM
            )
            .clickable(
                enabled = !state.isProgress,
                role = Role.a(),
                onClick = onAnotherEmail
            ),
        text = remoteConfig?.emailConfirmScreenOtherEmailTitle ?: "",
        color = AppTheme.colors.theme.tint.primary,
        style = AppTheme.typography.link,
    )
}
