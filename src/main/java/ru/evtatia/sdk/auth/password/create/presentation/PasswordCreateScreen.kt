/*
 * Builds the Compose screen where the user enters a new password and repeats it. Both fields and
 * their show/hide flags live in saveable local state, so the UI updates at once, and every edit is
 * also sent to the caller. Validity flags and the progress flag come back only through the Content
 * state. A weighted, scrollable column holds the inputs, the optional generate link, the rule
 * checklist and a spinner, while ButtonBlock stays below it. Notices from the channel are shown
 * through a snackbar-backed notice service.
 */
package ru.evtatia.sdk.auth.password.create.presentation

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.Scaffold
import androidx.compose.material.SnackbarHostState
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import kotlinx.coroutines.channels.ReceiveChannel

import ru.evtatia.sdk.auth.Config
import ru.evtatia.sdk.auth.R
import ru.evtatia.sdk.auth.RemoteConfig
import ru.evtatia.sdk.auth.api.ProcessType
import ru.evtatia.sdk.auth.getBaseHost
import ru.evtatia.sdk.auth.ui.compose.PasswordInputView
import ru.evtatia.sdk.auth.ui.compose.ValidateTextView
import ru.evtatia.sdk.auth.utils.keyboardAsState
import ru.evtatia.sdk.guiCompose.theme.YooTheme
import ru.evtatia.sdk.guiCompose.views.listItems.other.ItemCheckboxView
import ru.evtatia.sdk.guiCompose.views.notice.Notice
import ru.evtatia.sdk.guiCompose.views.notice.NoticeHost
import ru.evtatia.sdk.guiCompose.views.notice.rememberNoticeService
import ru.evtatia.sdk.guiCompose.views.text.ClickableHtmlText
import ui.topbar.TopBarDefault
import views.buttons.PrimaryButtonView
import ru.evtatia.sdk.marchcompose.extensions.observe

@Composable
internal fun PasswordCreateScreen (
    state: Content,
    notices: ReceiveChannel<Notice>,
    hasEmail: Boolean,
    remoteConfig: RemoteConfig,
    processType: ProcessType,
    productType: Config.ProductType,
    onBack: () -> Unit,
    onFirstPasswordChanged: (String) -> Unit,
    onSecondPasswordChanged: (String) -> Unit,
    onShowPassword: () -> Unit,
    onGeneratePassword: (String) -> Unit,
    onActionClick: () -> Unit,
    onOffersClick: (Boolean) -> Unit,
) {
    // One remembered SnackbarHostState is shared by the notice service and NoticeHost, so notices
    // reach the snackbar host this Scaffold renders.
    val snackbarHostState = remember { SnackbarHostState() }
    val noticeService = rememberNoticeService(snackbarHostState)
    // Each Notice received from the channel is shown through noticeService.
    notices.observe { it.show(noticeService) }
    // The initial value comes from state.firstPassword only on first composition or when restoring
    // saved state. After that, the field shows this local value, which onTextChange updates, and
    // later changes to state.firstPassword do not overwrite it.
    val rememberFirstPassword = rememberSaveable {
        mutableStateOf(state.firstPassword)
    }
    val rememberSecondPassword = rememberSaveable {
        mutableStateOf(state.secondPassword)
    }
    // Both visibility flags start hidden, survive recreation through rememberSaveable, and are
    // flipped by the matching field's onDone.
    val rememberFirstPasswordVisibility = rememberSaveable {
        mutableStateOf(false)
    }
    val rememberSecondPasswordVisibility = rememberSaveable {
        mutableStateOf(false)
    }
    // Starts checked and is owned here, while OffersBlock toggles it. It is held with plain
    // remember, so it is not restored from saved state and returns to true when the composition is
    // created again.
    val offersCheckedState = remember { mutableStateOf(true) }
    Scaffold(
        modifier = Modifier.navigationBarsPadding(),
        topBar = {
            TopBarDefault(
                title = processType.title,
                onClick = onBack,
            )
        },
        snackbarHost = { NoticeHost(snackbarHostState, noticeService) },
        backgroundColor = YooTheme.colors.background.default
    ) { padding ->
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(padding)
        ) {
            // weight(1f) gives this scrollable column all height left after ButtonBlock, which
            // keeps the buttons at the bottom while long content scrolls above them.
            Column(
                modifier = Modifier
                    .weight(1f)
                    .verticalScroll(rememberScrollState())
            ) {
                // First password field, disabled while a request is in progress. Its onDone
                // toggles this field's visibility and notifies onShowPassword, rather than moving
                // focus.
                PasswordInputView(
                    modifier = Modifier.padding(
                        start = YooTheme.dimens.spaceM,
                        top = YooTheme.dimens.spaceM,
                        end = YooTheme.dimens.spaceM,
                    ),
                    text = rememberFirstPassword.value,
                    label = stringResource(id = R.string.auth_password_enter_input_label),
                    enabled = !state.isProgress,
                    passwordVisible = rememberFirstPasswordVisibility.value,
                    error = when {
                        // The error text depends only on the validity flag from state; no
                        // validation is done in this composable.
                        !state.isValidFirstPassword -> stringResource(id = R.string.auth_password_create_first_password_error)
                        else -> null
                    },
                    onTextChange = {
                        rememberFirstPassword.value = it
                        onFirstPasswordChanged(it)
                    },
                    onDone = {
                        rememberFirstPasswordVisibility.value = !rememberFirstPasswordVisibility.value
                        onShowPassword()
                    }
                )
                // Passes the caller's callback and all four local MutableState holders to
                // generatePassword. Because these are holders rather than values, the field texts
                // and visibility flags can be written from there.
                GeneratePassword(
                    type = productType,
                    enabled = !state.isProgress,
                    onClick = {
                        generatePassword(
                            onGeneratePassword,
                            rememberFirstPassword,
                            rememberSecondPassword,
                            rememberFirstPasswordVisibility,
                            rememberSecondPasswordVisibility
                        )
                    }
                )
                // The three checklist rows only reflect flags already computed in state.
                PasswordValidation(
                    lengthValid = state.isValidLength,
                    lettersValid = state.isValidLetters,
                    numbersValid = state.isValidNumbersContains
                )
                PasswordInputView(
                    modifier = Modifier.padding(
                        start = YooTheme.dimens.spaceM,
                        top = YooTheme.dimens.spaceL,
                        end = YooTheme.dimens.spaceM,
                    ),
                    text = rememberSecondPassword.value,
                    label = stringResource(id = R.string.auth_password_create_second_input_label),
                    enabled = !state.isProgress,
                    passwordVisible = rememberSecondPasswordVisibility.value,
                    error = when {
                        // This branch must stay before the next one. With isValidSecondPassword
                        // false, an empty second field ("") shows the empty-field message, while
                        // "abc" against a first password "abd" falls through to the mismatch
                        // message. Emptiness is read from the local field value, not from state.
                        !state.isValidSecondPassword && rememberSecondPassword.value.isEmpty() -> {
                            stringResource(
                                id = R.string.auth_password_create_second_password_empty_error
                            )
                        }

                        !state.isValidSecondPassword -> stringResource(id = R.string.auth_password_create_second_password_equality_error)
                        else -> null
                    },
                    onTextChange = {
                        rememberSecondPassword.value = it
                        onSecondPasswordChanged(it)
                    },
                    onDone = {
                        rememberSecondPasswordVisibility.value =
                            !rememberSecondPasswordVisibility.value
                        onShowPassword()
                    }
                )
                // The spinner appears at the end of the scrollable area only while isProgress is
                // true, alongside the disabled inputs.
                if (state.isProgress) {
                    CircularProgressIndicator(
                        modifier = Modifier
                            .padding(YooTheme.dimens.spaceXS)
                            .align(Alignment.CenterHorizontally),
                        color = YooTheme.colors.theme.tint
                    )
                }
            }
            // Placed outside the scrollable column, so the action button stays visible however
            // long the form gets.
            ButtonBlock(
                content = state,
                type = processType,
                productType = productType,
                offersChecked = offersCheckedState,
                hasEmail = hasEmail,
                config = remoteConfig,
                onActionClick = onActionClick,
                onOffersClick = onOffersClick
            )
        }
    }
}

/**
 * Emits the clickable "generate password" text only for the WEBBANKIR product type and nothing
 * otherwise. The click is disabled while in progress.
 */
@Composable
private fun GeneratePassword(
    type: Config.ProductType,
    enabled: Boolean,
    onClick: () -> Unit,
) {
    if (type == Config.ProductType.WEBBANKIR) {
        Text(
            modifier = Modifier
                .padding(
                    start = YooTheme.dimens.spaceM,
                    top = YooTheme.dimens.spaceM,
                    end = YooTheme.dimens.spaceM,
                    bottom = 0.dp
                )
                .clickable(
                    enabled = enabled,
                    role = Role.Button,
                    onClick = onClick
                ),
            text = stringResource(id = R.string.auth_password_create_generate_password),
            style = YooTheme.typography.body,
            color = YooTheme.colors.theme.tint
        )
    }
}

/**
 * Renders the three password rules with their check states. The test tags let UI tests locate each
 * row, and the first row gets larger top spacing than the other two.
 */
@Composable
private fun PasswordValidation(
    lengthValid: Boolean,
    lettersValid: Boolean,
    numbersValid: Boolean
) {
    ValidateTextView(
        modifier = Modifier
            .testTag("PasswordCreateScreen.validateLengthView")
            .padding(
                start = YooTheme.dimens.spaceM,
                top = YooTheme.dimens.spaceM,
                end = YooTheme.dimens.spaceM,
            ),
        text = stringResource(id = R.string.auth_password_create_validation_symbols_count),
        isValid = lengthValid
    )
    ValidateTextView(
        modifier = Modifier
            .testTag("PasswordCreateScreen.validateCaseView")
            .padding(
                start = YooTheme.dimens.spaceM,
                top = YooTheme.dimens.spaceS,
                end = YooTheme.dimens.spaceM,
            ),
        text = stringResource(id = R.string.auth_password_create_validation_letters),
        isValid = lettersValid
    )
    ValidateTextView(
        modifier = Modifier
            .testTag("PasswordCreateScreen.validateNumbersView")
            .padding(
                start = YooTheme.dimens.spaceM,
                top = YooTheme.dimens.spaceS,
                end = YooTheme.dimens.spaceM,
            ),
        text = stringResource(id = R.string.auth_password_create_validation_numbers),
        isValid = numbersValid
    )
}

/**
 * Hides the offers checkbox while the software keyboard is open. A click flips the MutableState
 * owned by PasswordCreateScreen and then reports the new value, so onCheckedChange always receives
 * the state after toggling.
 */
@Composable
private fun OffersBlock(
    content: Content,
    offersChecked: MutableState<Boolean>,
    onCheckedChange: (Boolean) -> Unit,
) {
    val isKeyboardOpened by keyboardAsState()
    if (!isKeyboardOpened) {
        ItemCheckboxView(
            modifier = Modifier.padding(
                top = YooTheme.dimens.spaceXS,
                start = 0.dp
            ),
            isChecked = offersChecked.value,
            text = stringResource(R.string.auth_password_create_offers, getBaseHost()),
            style = YooTheme.typography.caption1.copy(color = YooTheme.colors.type.secondary),
            isEnabled = !content.isProgress,
            onClick = {
                offersChecked.value = !offersChecked.value
                onCheckedChange(offersChecked.value)
            },
        )
    }
}

/**
 * Bottom block with the offers checkbox, the main action button and the agreement text. The offers
 * row is shown for every product type except WEBBANKIR, the exact opposite of GeneratePassword's
 * condition, so each product type shows one of the two.
 */
@Composable
private fun ButtonBlock(
    content: Content,
    type: ProcessType,
    productType: Config.ProductType,
    offersChecked: MutableState<Boolean>,
    hasEmail: Boolean,
    config: RemoteConfig,
    onActionClick: () -> Unit,
    onOffersClick: (Boolean) -> Unit,
) {
    Column(
        modifier = Modifier
            .padding(vertical = YooTheme.dimens.spaceM)
            .fillMaxWidth()
    ) {
        if (productType != Config.ProductType.WEBBANKIR) {
            OffersBlock(
                content = content,
                offersChecked = offersChecked,
                onCheckedChange = onOffersClick
            )
        }
        PrimaryButtonView(
            text = stringResource(R.string.auth_password_create_action_text),
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = YooTheme.dimens.spaceM),
            enabled = !content.isProgress,
            onClick = onActionClick
        )
        // The agreement text is shown for every process type except CHANGE_PASSWORD and
        // PASSWORD_RECOVERY.
        if (!listOf(
                ProcessType.CHANGE_PASSWORD,
                ProcessType.PASSWORD_RECOVERY
            ).contains(type)
        ) {
            // Picks which remote-config agreement title to show based on hasEmail.
            val text: String = if (hasEmail) {
                config.userWithEmailAgreementTitle
            } else config.userAgreementTitle
            UserAgreement(
                text = text
            )
        }
    }
}

/**
 * Declared on ColumnScope so that align can center the text horizontally inside ButtonBlock's
 * Column. The remote-config string is passed unchanged to ClickableHtmlText with centered
 * secondary-colored caption styling.
 */
@Composable
private fun ColumnScope.UserAgreement(
    text: String,
) {
    ClickableHtmlText(
        modifier = Modifier
            .testTag("PasswordCreateScreen.agreementLink")
            .padding(top = YooTheme.dimens.spaceM)
            .padding(horizontal = YooTheme.dimens.spaceM)
            .align(Alignment.CenterHorizontally),
        text = text,
        style = YooTheme.typography.caption1.copy(
            color = YooTheme.colors.type.secondary,
            textAlign = TextAlign.Center
        )
    )
}

private val ProcessType.title: String
    @Composable get() = when (this) {
        ProcessType.CHANGE_PASSWORD -> stringResource(R.string.auth_password_change_screen_title)
        else -> stringResource(R.string.auth_password_create_screen_title)
    }
