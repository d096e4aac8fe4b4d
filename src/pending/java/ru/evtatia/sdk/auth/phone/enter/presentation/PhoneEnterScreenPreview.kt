/*
 * Compose previews of the phone-entry screen, one for each screen state: PreLoad with no config,
 * and Content with a sample country and a login config. Both previews give the screen an action
 * channel and no-op callbacks, so typing or tapping in a preview has no effect. IDE tooling
 * renders these @Preview functions.
 */
package ru.evtatia.sdk.auth.phone.enter.presentation

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.tooling.preview.Preview

import kotlinx.coroutines.channels.Channel

import ru.evtatia.sdk.auth.Config
import ru.evtatia.sdk.auth.OauthResult
import ru.evtatia.sdk.auth.api.ProcessType
import ru.evtatia.sdk.auth.api.model.CountryCallingCode
import ru.evtatia.sdk.auth.phone.enter.PhoneEnter
import ru.evtatia.sdk.auth.ui.compose.getPreviewConfigDefault

@Preview
@Composable
private fun PhoneEnterScreenPreLoadPreview() {
    // remember keeps one channel across recompositions instead of creating a new one each time,
    // and nothing in the preview reads from it.
    val actions = remember { Channel<PhoneEnter.Action>() }

    PhoneEnterScreen(
        uiState = PhoneEnterUiState.PreLoad,
        actions = actions,
        config = null,
        processType = ProcessType.CHANGE_EMAIL,
        oauthLinkStatus = null,
        disablePhoneSelection = false,
        onToggleCountryDropdownMenuClicked = remember { { } },
        onRepeatClicked = remember { { } },
        onPhoneNumberChanged = remember { { } },
        onDialogOkClicked = remember { { } },
        onCountryItemSelected = remember { { } },
    )
}

@Preview
@Composable
private fun PhoneEnterScreenPreview() {
    val actions = remember { Channel<PhoneEnter.Action>() }

    // Shows the Content branch with no progress and no predefined phone. The config copies the
    // preview defaults, changing the process type and setting the terms flag.
    PhoneEnterScreen(
        uiState = PhoneEnterUiState.Content(
            selectedCountry = CountryCallingCode("+7", "RU", "Россия"),
            predefinedPhone = null,
            isProgress = false
        ),
        actions = actions,
        config = getPreviewConfigDefault().copy(
            processType = Config.ProcessType.LOGIN_SBER,
            termsOfUseUrl = true,
        ),
        processType = ProcessType.REGISTRATION,
        oauthLinkStatus = OauthResult.OauthLinkStatus.ACCOUNT_CREATED,
        disablePhoneSelection = false,
        onToggleCountryDropdownMenuClicked = remember { { } },
        onRepeatClicked = remember { { } },
        onPhoneNumberChanged = remember { { } },
        onDialogOkClicked = remember { { } },
        onCountryItemSelected = remember { { } },
    )
}
