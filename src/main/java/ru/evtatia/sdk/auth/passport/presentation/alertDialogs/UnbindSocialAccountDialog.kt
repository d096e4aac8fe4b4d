package ru.evtatia.sdk.auth.passport.presentation.alertDialogs

import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import ru.evtatia.sdk.auth.AuthStrings
import ui.dialogs.YmAlertDialog

/**
 * The title comes from the caller, unlike the other dialogs here. the positive action unbinds the
 * account, so it is shown in alert style.
 */
@Composable
internal fun UnbindSocialAccountDialog(
    title: String,
    onPositiveClick: () -> Unit,
    onDismissRequest: () -> Unit,
) {
    YmAlertDialog(
        title = title,
        message = stringResource(AuthStrings.unbindSocialAccountMessage),
        positiveText = stringResource(AuthStrings.unbindSocialAccountPositiveButton),
        negativeText = stringResource(AuthStrings.unbindSocialAccountNegativeButton),
        isPositiveEnabled = true,
        onPositiveClick = onPositiveClick,
        onDismissRequest = onDismissRequest,
    )
}
