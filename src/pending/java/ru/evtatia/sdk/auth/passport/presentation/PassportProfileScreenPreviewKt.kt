/*
 * Renders PassportProfileScreen in the IDE preview once per UI state (content, progress and
 * error), each with the same three-provider list and no-op callbacks. Each preview builds its own
 * notice channel that nothing in this file sends to, so notice handling stays idle. The callbacks
 * are passed by position, so they must follow the order of PassportProfileScreen's parameters; the
 * single two-argument lambda fills the slot that takes two values.
 */
package ru.evtatia.sdk.auth.passport.presentation

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.Preview

import kotlinx.coroutines.channels.Channel

import ru.evtatia.sdk.auth.R
import ru.evtatia.sdk.auth.api.account.model.SocialAccount
import ru.evtatia.sdk.auth.api.account.socialAccount.model.OauthServiceProvider
import ru.evtatia.sdk.auth.ui.compose.userAccount
import ru.evtatia.sdk.guiCompose.views.notice.Notice

@Preview
@Composable
private fun PassportProfileScreenContentPreview() {
    // remember keeps one channel across recompositions, so the screen is not handed a new channel
    // each time.
    val channel = remember { Channel<Notice>() }
    // Copies the shared sample account with one SBER social account, so one of the three offered
    // providers already has a linked account.
    val uiState = PassportProfileUiState.Content(
        userAccount.copy(
            socialAccounts = listOf(
                SocialAccount("SBER", OauthServiceProvider.SBER),
            )
        )
    )
    val providers = listOf(
        OauthServiceProvider.SBER,
        OauthServiceProvider.VK,
        OauthServiceProvider.ESIA,
    )

    PassportProfileScreen(
        uiState,
        channel,
        providers,
        { },
        { },
        { },
        { },
        { },
        { _, _ -> },
        { },
    )
}

@Preview
@Composable
private fun PassportProfileScreenProgressPreview() {
    val channel = remember { Channel<Notice>() }
    val providers = listOf(
        OauthServiceProvider.SBER,
        OauthServiceProvider.VK,
        OauthServiceProvider.ESIA,
    )

    PassportProfileScreen(
        PassportProfileUiState.Progress,
        channel,
        providers,
        { },
        { },
        { },
        { },
        { },
        { _, _ -> },
        { },
    )
}

@Preview
@Composable
private fun PassportProfileScreenErrorPreview() {
    val channel = remember { Channel<Notice>() }
    // Error takes text, so the preview resolves the default error string resource at composition
    // time.
    val uiState = PassportProfileUiState.Error(failure = stringResource(R.string.auth_default_error))
    val providers = listOf(
        OauthServiceProvider.SBER,
        OauthServiceProvider.VK,
        OauthServiceProvider.ESIA,
    )

    PassportProfileScreen(
        uiState,
        channel,
        providers,
        { },
        { },
        { },
        { },
        { },
        { _, _ -> },
        { },
    )
}
