/*
 * Builds a Compose screen for creating a password, made of a Scaffold whose top bar, snackbar host
 * and body come from helper objects built with the screen's arguments. Notices delivered through
 * observe are shown in a snackbar owned by the screen. The screen keeps its own Compose state for
 * both password texts, their visibility flags and a check flag, seeded once from
 * PasswordCreateContent, and passes that state and the callbacks into the body. ButtonBlock stacks
 * an optional offers checkbox, the main action button and an optional agreement text, chosen by
 * product and process type. The remaining composables draw a generate-password link and three
 * validation rows.
 */
package ru.evtatia.sdk.auth.password.create.presentation

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.safeDrawingPadding
import androidx.compose.material.Scaffold
import androidx.compose.material.SnackbarHostState
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.text.style.TextAlign

import kotlinx.coroutines.channels.m_2

import button.primaryButtonView
import checkbox.CheckboxWithText
import ru.evtatia.sdk.auth.AuthStrings
import ru.evtatia.sdk.auth.Config
import ru.evtatia.sdk.auth.RemoteConfig
import ru.evtatia.sdk.auth.acceptTerms.presentation.backgroundColor
import ru.evtatia.sdk.auth.acceptTerms.presentation.textSecondaryColor
import ru.evtatia.sdk.auth.api.ProcessType
import ru.evtatia.sdk.auth.offersUrl
import ru.evtatia.sdk.auth.ui.compose.ValidateTextView
import ru.evtatia.sdk.auth.utils.keyboardAsState
import ru.evtatia.sdk.guiCompose.views.notice.Notice
import ru.evtatia.sdk.guiCompose.views.notice.NoticeService
import ru.evtatia.sdk.guiCompose.views.notice.rememberNoticeService
import ru.evtatia.sdk.guiCompose.views.text.HtmlText
import ru.evtatia.sdk.marchcompose.extensions.observe
import theme.AppTheme

/**
 * Owns the snackbar and the local field state, and hands state and callbacks to the Scaffold
 * slots. Each user action leaves through the on* callbacks; the screen never changes
 * PasswordCreateContent itself.
 */
@Composable
@Suppress("LongParameterList", "LocalVariableName")
fun PasswordCreateScreen(
    state: PasswordCreateContent,
    notices: m_2<Notice>,
    enabledPreviousPassword: Boolean,
    remoteConfig: RemoteConfig,
    processType: ProcessType,
    productType: Config.ProductType,
    onBack: () -> Unit,
    onFirstPasswordChanged: (String) -> Unit,
    onSecondPasswordChanged: (String) -> Unit,
    onShowPassword: () -> Unit,
    onGeneratePassword: (String) -> Unit,
    onActionClick: () -> Unit,
    onOffersClick: (Boolean) -> Unit
) {
    // Kept with remember so the same host survives recomposition; the notice service and the
    // snackbarHost slot must share this one instance for shown notices to appear.
    val snackbarHostState = remember { SnackbarHostState() }
    val noticeService: NoticeService = rememberNoticeService(snackbarHostState)
    // Each notice delivered by observe goes to noticeService.show, which draws it through
    // snackbarHostState.
    notices.observe { notice ->
        noticeService.show(notice)
    }
    // rememberSaveable runs the initializer only the first time, so a later change to
    // state.firstPassword does not reset this field; the saved value also survives configuration
    // changes.
    val firstPassword = rememberSaveable { createFirstPasswordState(state) }
    val secondPassword = rememberSaveable { createSecondPasswordState(state) }
    // Both visibility flags start false; createHiddenState and createFalseState build the same
    // value.
    val firstPasswordVisibleState = rememberSaveable { createHiddenState() }
    val secondPasswordVisibleState = rememberSaveable { createFalseState() }
    // Plain remember, not rememberSaveable, so after the activity is recreated this flag starts
    // again at true.
    val needToCheckPasswords = remember { mutableStateOf(true) }

    Scaffold(
        modifier = Modifier.safeDrawingPadding(),
        topBar = {
            PasswordCreateScreenLambda(processType, onBack).invoke(currentComposer, 0)
        },
        snackbarHost = {
            PasswordCreateScreenContent(snackbarHostState, noticeService)(it)
        },
        backgroundColor = AppTheme.backgroundColor(),
        content = { contentPadding ->
            PasswordCreateScreenContent2(
                state,
                processType,
                productType,
                needToCheckPasswords,
                enabledPreviousPassword,
                remoteConfig,
                onActionClick,
                onOffersClick,
                firstPassword,
                onFirstPasswordChanged,
                firstPasswordVisibleState,
                onShowPassword,
                secondPassword,
                secondPasswordVisibleState,
                onGeneratePassword,
                onSecondPasswordChanged
            ).Content(contentPadding)
        }
    )
}

@Composable
fun ButtonBlock(
    state: PasswordCreateContent,
    processType: ProcessType,
    productType: Config.ProductType,
    showPasswordTest: MutableState<Boolean>,
    enabledPreviousPassword: Boolean,
    remoteConfig: RemoteConfig,
    onActionClick: () -> Unit,
    onOffersClick: (Boolean) -> Unit
) {
    // Vertical padding wraps the whole block, while each child sets its own horizontal padding.
    Column(
        modifier = Modifier
            .padding(vertical = AppTheme.dimens.spaceM)
            .fillMaxWidth()
    ) {
        // Both conditions must hold. A WEBBANKIR product, or a CHANGE_PASSWORD process for any
        // product, hides the checkbox. showPasswordTest serves as the checkbox's checked state.
        if (productType != Config.ProductType.WEBBANKIR && processType != ProcessType.CHANGE_PASSWORD) {
            OffersBlock(state, showPasswordTest, onOffersClick)
        }
        // The button is disabled while state.isProgress is true, which blocks repeated submits
        // during a request.
        primaryButtonView(
            text = stringResource(AuthStrings.passwordCreateAction),
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = AppTheme.dimens.spaceM),
            enable = !state.isProgress,
            onClick = onActionClick
        )

        // The agreement is not shown when changing or recovering a password
        if (processType !in listOf(ProcessType.CHANGE_PASSWORD, ProcessType.PASSWORD_RECOVERY)) {
            // The title depends on enabledPreviousPassword: when it is true,
            // userWithEmailAgreementTitle is shown, otherwise userAgreementTitle.
            UserAgreement(
                if (enabledPreviousPassword) {
                    remoteConfig.userWithEmailAgreementTitle
                } else {
                    remoteConfig.userAgreementTitle
                }
            )
        }
    }
}

/**
 * The text states are seeded from the content and later kept by rememberSaveable in the screen.
 */
private fun createFirstPasswordState(state: PasswordCreateContent): MutableState<String> {
    return mutableStateOf(state.firstPassword)
}

private fun createSecondPasswordState(state: PasswordCreateContent): MutableState<String> {
    return mutableStateOf(state.secondPassword)
}

private fun createHiddenState(): MutableState<Boolean> {
    return mutableStateOf(false)
}

@Suppress("ComposableNaming", "ComposableParamOrder")
@Composable
fun OffersBlock(
    state: PasswordCreateContent,
    offersState: MutableState<Boolean>,
    onOffersChange: (Boolean) -> Unit
) {
    // The checkbox is removed from the layout whenever keyboardAsState().value is true, and it
    // returns when that value turns false.
    if (!keyboardAsState().value) {
        // The checked state comes from offersState, and the checkbox is disabled while
        // state.isProgress is true. A tap goes through toggleFlagState, so the local flag and the
        // callback stay in step.
        CheckboxWithText(
            stringResource(AuthStrings.offersText, offersUrl),
            Modifier.padding(top = AppTheme.dimens.spaceXL),
            offersState.value,
            !state.isProgress,
            textStyle = AppTheme.typography.caption1.copy(color = AppTheme.textSecondaryColor()),
            onClick = { toggleFlagState(offersState, onOffersChange) }
        )
    }
}

private fun createFalseState(): MutableState<Boolean> {
    return mutableStateOf(false)
}

/**
 * The local flag is flipped first, then onOffersChange is called with the flipped value.
 */
private fun toggleFlagState(offersState: MutableState<Boolean>, onOffersChange: (Boolean) -> Unit) {
    // If the flag starts false, one tap sends true and a second tap sends false.
    offersState.value = !offersState.value
    onOffersChange(offersState.value)
}

@Composable
fun ColumnScope.UserAgreement(
    text: String
) {
    // As a ColumnScope extension, align can center the text within the parent Column. The two
    // padding calls add the top space and then the side space.
    HtmlText(
        Modifier
            .testTag("PasswordCreateScreen.agreementLink")
            .padding(top = AppTheme.dimens.spaceM)
            .padding(horizontal = AppTheme.dimens.spaceM)
            .align(Alignment.CenterHorizontally),
        text,
        AppTheme.typography.caption2.copy(
            color = AppTheme.textSecondaryColor(),
            textAlign = TextAlign.Center
        )
    )
}

@Composable
fun GeneratePassword(type: Config.ProductType, showPasswordwithVersionTest: Boolean, onGeneratePassword: () -> Unit) {
    // Only WEBBANKIR shows the link; any other product type renders nothing here.
    if (type == Config.ProductType.WEBBANKIR) {
        // When showPasswordwithVersionTest is false the text is still drawn, but clickable is
        // disabled and taps do nothing.
        Text(
            modifier = Modifier
                .padding(
                    start = AppTheme.dimens.spaceM,
                    top = AppTheme.dimens.spaceM,
                    end = AppTheme.dimens.spaceM
                )
                .clickable(
                    enabled = showPasswordwithVersionTest,
                    role = Role.Button,
                    onClick = onGeneratePassword
                ),
            text = stringResource(AuthStrings.generatePassword),
            color = AppTheme.colors.accent.main,
            style = AppTheme.typography.body
        )
    }
}

@Composable
fun PasswordValidation(
    isLengthValid: Boolean,
    isCaseValid: Boolean,
    isNumbersValid: Boolean
) {
    // Each row is marked valid or not by its own flag. The first row uses spaceM above it and the
    // next two use spaceS, so the three rows read as one tight group set apart from the content
    // above. The test tags give UI tests a handle on each row.
    ValidateTextView(
        text = stringResource(AuthStrings.validateLength),
        isValid = isLengthValid,
        modifier = Modifier
            .testTag("PasswordCreateScreen.validateLengthView")
            .padding(
                start = AppTheme.dimens.spaceM,
                top = AppTheme.dimens.spaceM,
                end = AppTheme.dimens.spaceM
            )
    )
    ValidateTextView(
        text = stringResource(AuthStrings.validateCase),
        isValid = isCaseValid,
        modifier = Modifier
            .testTag("PasswordCreateScreen.validateCaseView")
            .padding(
                start = AppTheme.dimens.spaceM,
                top = AppTheme.dimens.spaceS,
                end = AppTheme.dimens.spaceM
            )
    )
    ValidateTextView(
        text = stringResource(AuthStrings.validateNumbers),
        isValid = isNumbersValid,
        modifier = Modifier
            .testTag("PasswordCreateScreen.validateNumbersView")
            .padding(
                start = AppTheme.dimens.spaceM,
                top = AppTheme.dimens.spaceS,
                end = AppTheme.dimens.spaceM
            )
    )
}
