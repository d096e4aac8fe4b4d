/*
 * Renders the phone entry step of authentication in Compose and decides when its Next button may
 * be pressed. PhoneEnterScreen builds a scaffold with a back top bar and a snackbar fed from the
 * notices channel, and hands off to ContentState only for the Content state. ContentState owns the
 * typed digits and a derived validity flag: it seeds the digits once from the predefined phone
 * through createPhoneDigitsState and re-runs isValidPhone on every edit. ButtonBlock reads both
 * values to enable the primary button and forwards the digits on click. The process type controls
 * whether country selection and the no-phone button appear, and how loosely the number is
 * validated.
 */
package ru.evtatia.sdk.auth.phone.enter.presentation

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.systemBarsPadding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Scaffold
import androidx.compose.material.SnackbarHostState
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.style.TextAlign
import com.google.i18n.phonenumbers.PhoneNumberUtil
import ru.evtatia.sdk.auth.AuthStrings
import ru.evtatia.sdk.auth.Config
import ru.evtatia.sdk.auth.OauthResult
import ru.evtatia.sdk.auth.api.ProcessType
import ru.evtatia.sdk.auth.utils.phoneNumberUtil
import ru.evtatia.sdk.guiCompose.theme.YooTheme
import ru.evtatia.sdk.guiCompose.views.notice.Notice
import ru.evtatia.sdk.guiCompose.views.notice.NoticeHost
import ru.evtatia.sdk.guiCompose.views.form.TextInputView
import ru.evtatia.sdk.guiCompose.views.notice.NoticeService
import ru.evtatia.sdk.guiCompose.views.notice.rememberNoticeService
import ru.evtatia.sdk.guiCompose.views.text.ClickableHtmlText
import ru.evtatia.sdk.marchcompose.extensions.observe
import kotlinx.coroutines.channels.ReceiveChannel
import ui.topbar.TopBarDefault
import views.buttons.PrimaryButtonView
import views.buttons.SecondaryButtonView

/**
 * Matches every character that is neither a digit nor a plus sign, so replacing matches with empty
 * text keeps digits and any plus signs; for example "+7 (912) 345-67-89" becomes "+79123456789".
 */
private val nonDigitsRegex = "[^\\d+]".toRegex()

/**
 * Anchored at the start, so only one leading +7, 7 or 8 is removed; "+79123456789" loses "+7" and
 * "89123456789" loses "8", giving "9123456789" both times.
 */
private val prefixRegex = "^(\\+7|7|8)".toRegex()

// Keeps only digits of the predefined phone and strips the leading +7, 7 or 8
internal fun createPhoneDigitsState(content: PhoneEnterUiState.Content): MutableState<String> {
    // A null predefined phone becomes empty text, so the field starts blank. The character filter
    // runs first so that separators before the prefix cannot block the anchored match; for example
    // " +7 912" becomes "+7912" and then "912".
    val predefinedDigits = prefixRegex.replace(
        nonDigitsRegex.replace(content.predefinedPhone ?: "", ""), ""
    )
    return mutableStateOf(predefinedDigits)
}

@Composable
internal fun PhoneEnterScreen(
    state: PhoneEnterUiState,
    notices: ReceiveChannel<Notice>,
    config: Config?,
    processType: ProcessType,
    oauthLinkStatus: OauthResult.OauthLinkStatus?,
    showTitle: Boolean,
    onBack: () -> Unit,
    onCountryClick: () -> Unit,
    onActionClick: (String) -> Unit,
    onPhoneDisabledClick: () -> Unit,
    onUrlClick: (String) -> Unit,
) {

    // Remembered so the same host and its queued snackbars survive recomposition; the notice
    // service is built on it, and NoticeHost below renders into it.
    val snackbar = remember { SnackbarHostState() }
    val noticeService: NoticeService = rememberNoticeService(snackbar)
    // Keyed on the service, so observe receives the same callback across recompositions and gets a
    // new one only when the service changes.
    val showNotice: suspend (Notice) -> Unit = remember(noticeService) { { noticeService.show(it) } }
    notices.observe(showNotice)

    // For any state other than Content, only the top bar with an empty title and the snackbar host
    // are drawn.
    Scaffold(
        modifier = Modifier.systemBarsPadding(),
        backgroundColor = YooTheme.colors.background.default,
        snackbarHost = { NoticeHost(snackbar, noticeService) },
        topBar = { TopBarDefault(title = "", onClick = onBack) },
        content = { padding ->
            if (state is PhoneEnterUiState.Content) Box(Modifier.padding(padding)) {
                // Callbacks are renamed here: onActionClick receives the entered digits,
                // onPhoneDisabledClick backs the no-phone button, and onUrlClick handles links in
                // the account-created text.
                ContentState(
                    content = state,
                    config = config,
                    processType = processType,
                    oauthLinkStatus = oauthLinkStatus,
                    showTitle = showTitle,
                    onCountryClick = onCountryClick,
                    onNextClick = onActionClick,
                    onSecondaryClick = onPhoneDisabledClick,
                    onLinkClick = onUrlClick
                )
            }
        },
    )
}

@Composable
internal fun ContentState(
    content: PhoneEnterUiState.Content,
    config: Config?,
    processType: ProcessType,
    oauthLinkStatus: OauthResult.OauthLinkStatus?,
    showTitle: Boolean,
    onCountryClick: () -> Unit,
    onNextClick: (String) -> Unit,
    onSecondaryClick: () -> Unit,
    onLinkClick: (String) -> Unit
) {
    // Created once with no keys, so a later Content with a different predefinedPhone or country
    // does not replace what the user has typed.
    val phoneDigits = rememberSaveable { createPhoneDigitsState(content) }
    // Not saveable, so it is recomputed from the restored digits on recreation, and keyed on the
    // country and process type so a country change is re-checked against the current digits.
    val isValidPhone = remember(content.selectedCountry.countryCode, processType) {
        mutableStateOf(isValidPhone(phoneDigits.value, content.selectedCountry.countryCode, processType))
    }

    // Used by the masked field: it strips everything except digits and plus before storing, then
    // revalidates against the current country, so a pasted "912-345" is stored as "912345".
    val updatePhoneDigits = { newDigits: String ->
        phoneDigits.value = nonDigitsRegex.replace(newDigits, "")
        isValidPhone.value =
            isValidPhone(phoneDigits.value, content.selectedCountry.countryCode, processType)
    }

    // Used by the plain field: it stores the text as typed, separators included, and relies on the
    // phone parser in isValidPhone to tolerate the formatting.
    val phoneChanged: (String) -> Unit = { newPhone ->
        phoneDigits.value = newPhone
        isValidPhone.value =
            isValidPhone(newPhone, content.selectedCountry.countryCode, processType)
    }

    Column(
        modifier = Modifier.fillMaxSize(),
        horizontalAlignment = Alignment.Start
    ) {
        // Weight 1 gives this scrolling part all the height that ButtonBlock does not use, which
        // keeps the buttons at the bottom while the fields scroll.
        Column(
            modifier = Modifier
                .weight(1f)
                .verticalScroll(rememberScrollState())
        ) {
            Text(
                text = stringResource(
                    if (processType == ProcessType.CHANGE_PHONE)
                        AuthStrings.changePhoneDescription
                    else
                        AuthStrings.phoneEnterDescription
                ),
                modifier = Modifier
                    .padding(horizontal = YooTheme.dimens.spaceM),
                style = YooTheme.typography.title3
            )

            // showTitle chooses the input. True gives the masked field with a calling-code prefix
            // and a label naming the country; false gives a plain phone-keyboard field with a
            // generic label.
            if (showTitle) {
                // The stored digits exclude the calling code. The prefix (calling code plus a
                // space) and the 000 000-00-00 grouping are passed to MaskVisualTransformation
                // with '0' as the slot character.
                PhoneInputView(
                    phone = phoneDigits.value,
                    prefix = content.selectedCountry.callingCode + " ",
                    modifier = Modifier.padding(
                        start = YooTheme.dimens.spaceM,
                        top = YooTheme.dimens.spaceM,
                        end = YooTheme.dimens.spaceM
                    ),
                    mask = "000 000-00-00",
                    enabled = !content.isProgress,
                    onPhoneChanged = updatePhoneDigits,
                    label = stringResource(AuthStrings.phoneEnterTitle, content.selectedCountry.displayName)
                )
            } else {
                TextInputView(
                    text = phoneDigits.value,
                    onTextChange = phoneChanged,
                    modifier = Modifier.padding(
                        start = YooTheme.dimens.spaceM,
                        top = YooTheme.dimens.spaceM,
                        end = YooTheme.dimens.spaceM
                    ),
                    label = stringResource(AuthStrings.phoneEnterLabel),
                    enabled = !content.isProgress,
                    keyboardOptions = KeyboardOptions(
                        keyboardType = KeyboardType.Phone,
                    ),
                    singleLine = true
                )
            }

            // Password recovery hides country selection, so the number is checked against whatever
            // country is already selected; the link is disabled while a request is in progress.
            if (processType != ProcessType.PASSWORD_RECOVERY) {
                Text(
                    text = stringResource(AuthStrings.selectCountryTitle),
                    modifier = Modifier
                        .padding(YooTheme.dimens.spaceS)
                        .padding(horizontal = YooTheme.dimens.spaceM)
                        .clickable(
                            enabled = !content.isProgress,
                            role = Role.Button,
                            onClick = onCountryClick
                        ),
                    color = YooTheme.colors.theme.tint,
                    style = YooTheme.typography.body
                )
            }
        }

        // Receives the current digits and validity on each recomposition, so the button state
        // follows every edit.
        ButtonBlock(
            content,
            phoneDigits.value,
            isValidPhone.value,
            config,
            processType,
            oauthLinkStatus,
            onNextClick,
            onSecondaryClick,
            onLinkClick
        )
    }
}

@Composable
internal fun ButtonBlock(
    content: PhoneEnterUiState.Content,
    phoneDigits: String,
    isValidPhone: Boolean,
    config: Config?,
    processType: ProcessType,
    oauthLinkStatus: OauthResult.OauthLinkStatus?,
    onNextClick: (String) -> Unit,
    onSecondaryClick: () -> Unit,
    onLinkClick: (String) -> Unit
) {
    Column(
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // Enabled only while the last check passed; on click it sends the stored digits without
        // the calling code, for example "9123456789".
        PrimaryButtonView(
            text = stringResource(AuthStrings.phoneEnterButton),
            enabled = isValidPhone,
            isLoading = content.isProgress,
            modifier = Modifier
                .padding(
                    start = YooTheme.dimens.spaceM,
                    top = YooTheme.dimens.spaceXL,
                    end = YooTheme.dimens.spaceM,
                    bottom = YooTheme.dimens.spaceM
                )
                .fillMaxWidth(),
            onClick = { onNextClick(phoneDigits) }
        )

        // Only password recovery offers the no-phone path, which pairs with the country selector
        // being hidden above.
        if (processType == ProcessType.PASSWORD_RECOVERY) {
            SecondaryButtonView(
                text = stringResource(AuthStrings.noPhoneButton),
                modifier = Modifier
                    .padding(
                        start = YooTheme.dimens.spaceM,
                        end = YooTheme.dimens.spaceM,
                        bottom = YooTheme.dimens.spaceM
                    )
                    .fillMaxWidth(),
                onClick = onSecondaryClick,
            )
        }

        // All three conditions must hold: a non-null config with identification accessible, the
        // config's own process type equal to the login value tested here, and an account-created
        // oauth link status. A null config short-circuits to false.
        if (config?.identificationAccessible == true
            && config.processType == Config.ProcessType.LOGIN_SBER
            && oauthLinkStatus == OauthResult.OauthLinkStatus.ACCOUNT_CREATED
        ) {
            ClickableHtmlText(
                text = stringResource(AuthStrings.accountCreatedDetail),
                onUrlClick = onLinkClick,
                style = YooTheme.typography.caption1.copy(
                    color = YooTheme.colors.type.secondary,
                    textAlign = TextAlign.Center
                ),
                modifier = Modifier
                    .padding(bottom = YooTheme.dimens.spaceM)
                    .padding(horizontal = YooTheme.dimens.spaceM),
            )
        }
    }
}

/**
 * Passes the mask as a visual transformation instead of writing it into phone, so onPhoneChanged
 * receives the text field's edited value without mask characters inserted by this code.
 */
@Composable
fun PhoneInputView(
    phone: String,
    prefix: String,
    modifier: Modifier = Modifier,
    mask: String = "000 000 00 00",
    maskChar: Char = '0',
    label: String? = null,
    enabled: Boolean = true,
    onPhoneChanged: (String) -> Unit
) {
    TextInputView(
        text = phone,
        onTextChange = onPhoneChanged,
        modifier = modifier,
        label = label,
        enabled = enabled,
        visualTransformation = MaskVisualTransformation(prefix, mask, maskChar),
        keyboardOptions = KeyboardOptions(
            keyboardType = KeyboardType.Phone,
        ),
        singleLine = true
    )
}

/**
 * For password recovery, any non-empty text passes. Otherwise the text is parsed with countryName
 * as the default region; ContentState supplies the selected country's countryCode here.
 */
fun isValidPhone(
    phone: String,
    countryName: String,
    processType: ProcessType
): Boolean {
    if (processType == ProcessType.PASSWORD_RECOVERY) {
        return phone.isNotEmpty()
    }
    // parse throws on input it cannot read, such as empty text; every exception from parsing or
    // from the check becomes false instead of reaching the composable.
    return try {
        val phoneNumber = phoneNumberUtil.parse(phone, countryName)
        // Only IS_POSSIBLE counts, so IS_POSSIBLE_LOCAL_ONLY, TOO_SHORT, TOO_LONG and other
        // results all fail; for example "912" with region RU is too short.
        phoneNumberUtil.isPossibleNumberWithReason(phoneNumber) == PhoneNumberUtil.ValidationResult.IS_POSSIBLE
    } catch (e: Exception) {
        false
    }
}
