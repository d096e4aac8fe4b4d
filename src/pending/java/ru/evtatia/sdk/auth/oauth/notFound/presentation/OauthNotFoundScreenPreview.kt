/*
 * Renders OauthNotFoundScreen three times with fixed sample data, one function per case, so the
 * idle, registration-in-progress and login-in-progress states can each be viewed. Each call builds
 * a Content state, a not-connected error for a different provider with the same sample email, a
 * ResourceMapper from the current context and three empty callbacks.
 */
package ru.evtatia.sdk.auth.oauth.notFound.presentation

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalContext
import kotlinx.coroutines.channels.Channel
import ru.evtatia.sdk.auth.api.account.socialAccount.model.OauthServiceProvider
import ru.evtatia.sdk.auth.api.model.ErrorOauthAccountNotConnected
import ru.evtatia.sdk.auth.utils.ResourceMapper

@Composable
private fun EmailEnterScreenPreview() {
    // Both flags are false here, giving the idle case. The Channel and the three no-op lambdas sit
    // in remember, so recomposition reuses the same instances.
    OauthNotFoundScreen(
        OauthNotFoundUiState.Content(isRegistrationProgress = false, isLoginProgress = false),
        remember { Channel() },
        ErrorOauthAccountNotConnected(OauthServiceProvider.SBER, null, "user@mail.example"),
        null,
        ResourceMapper(LocalContext.current),
        remember { {} },
        remember { {} },
        remember { {} }
    )
}

@Composable
private fun EmailEnterScreenRegistrationProgressPreview() {
    // Only the registration flag is set, paired with the VK provider.
    OauthNotFoundScreen(
        OauthNotFoundUiState.Content(
            isRegistrationProgress = true,
            isLoginProgress = false
        ),
        remember { Channel() },
        ErrorOauthAccountNotConnected(OauthServiceProvider.VK, null, "user@mail.example"),
        null,
        ResourceMapper(LocalContext.current),
        remember { {} },
        remember { {} },
        remember { {} }
    )
}

@Composable
private fun EmailEnterScreenLoginProgressPreview() {
    // Only the login flag is set, paired with the ESIA provider.
    OauthNotFoundScreen(
        OauthNotFoundUiState.Content(
            isRegistrationProgress = false,
            isLoginProgress = true
        ),
        remember { Channel() },
        ErrorOauthAccountNotConnected(OauthServiceProvider.ESIA, null, "user@mail.example"),
        null,
        ResourceMapper(LocalContext.current),
        remember { {} },
        remember { {} },
        remember { {} }
    )
}
