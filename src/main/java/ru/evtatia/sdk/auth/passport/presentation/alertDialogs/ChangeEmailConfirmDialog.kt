/*
 * Shows a confirmation alert before an email change, taking its title, message and both button
 * labels from AuthStrings and passing both user actions straight to the caller.
 */
package ru.evtatia.sdk.auth.passport.presentation.alertDialogs

import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import ru.evtatia.sdk.auth.AuthStrings
import ui.dialogs.YmAlertDialog

@Composable
internal fun ChangeEmailConfirmDialog(
    onPositiveClick: () -> Unit,
    onDismissRequest: () -> Unit,
) {
    // The callbacks are forwarded unwrapped, so whatever happens on confirm or dismiss, including
    // hiding this dialog, is decided by the caller.
    YmAlertDialog(
        title = stringResource(AuthStrings.changeEmailTitle),
        message = stringResource(AuthStrings.changeEmailMessage),
        positiveText = stringResource(AuthStrings.changeEmailPositiveButton),
        negativeText = stringResource(AuthStrings.changeEmailNegativeButton),
        onPositiveClick = onPositiveClick,
        onDismissRequest = onDismissRequest,
    )
}
