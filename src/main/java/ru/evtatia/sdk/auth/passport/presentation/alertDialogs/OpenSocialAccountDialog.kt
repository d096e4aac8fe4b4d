package ru.evtatia.sdk.auth.passport.presentation.alertDialogs

import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import ru.evtatia.sdk.auth.AuthStrings
import ru.evtatia.sdk.auth.api.account.socialAccount.model.OauthServiceProvider
import ui.dialogs.YmAlertDialog

/**
 * Asks whether to open the linked social account. Unlike the change dialogs, it has no title.
 */
@Composable
internal fun OpenSocialAccountDialog(
    serviceProvider: OauthServiceProvider,
    onPositiveClick: () -> Unit,
    onDismissRequest: () -> Unit,
) {
    // The provider name fills the message argument. For a provider other than SBER, VK or ESIA,
    // the message gets an empty name.
    YmAlertDialog(
        message = stringResource(AuthStrings.openSocialAccountMessage, serviceProvider.toSocialAccountName()),
        positiveText = stringResource(AuthStrings.openSocialAccountPositiveButton),
        negativeText = stringResource(AuthStrings.openSocialAccountNegativeButton),
        onPositiveClick = onPositiveClick,
        onDismissRequest = onDismissRequest,
    )
}

// Display name of the social service, empty for providers without one.
@Composable
private fun OauthServiceProvider.toSocialAccountName(): String = when (this) {
    OauthServiceProvider.SBER -> stringResource(AuthStrings.sberName)
    OauthServiceProvider.VK -> stringResource(AuthStrings.vkName)
    OauthServiceProvider.ESIA -> stringResource(AuthStrings.esiaName)
    else -> ""
}
