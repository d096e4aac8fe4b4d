package ru.evtatia.sdk.auth.passport.presentation.alertDialogs

import androidx.compose.runtime.Composable
import compat.resources.stringResource
import ru.evtatia.sdk.auth.AuthStrings
import ui.dialogs.YmAlertDialog

/**
 * The title comes from the caller, unlike the other dialogs here. isDestructive marks the positive
 * action as unbinding the account.
 */
@Composable
internal fun UnbindSocialAccountDialog(
    title: String,
    onPositiveClick: () -> Unit,
    onDismissRequest: () -> Unit,
) {
    YmAlertDialog(
        title = title,
        text = stringResource(AuthStrings.unbindSocialAccountMessage),
        positiveButtonText = stringResource(AuthStrings.unbindSocialAccountPositiveButton),
        negativeButtonText = stringResource(AuthStrings.unbindSocialAccountNegativeButton),
        isDestructive = true,
        onPositiveClick = onPositiveClick,
        onDismissRequest = onDismissRequest,
    )
}
