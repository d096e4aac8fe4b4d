/*
 * Shows a confirmation alert before a phone change, reading its title, message and both button
 * labels from AuthStrings and passing both user actions back to the caller.
 */
package ru.evtatia.sdk.auth.passport.presentation.alertDialogs

import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import ru.evtatia.sdk.auth.AuthStrings
import ui.dialogs.YmAlertDialog

@Composable
internal fun ChangePhoneConfirmDialog(
    onPositiveClick: () -> Unit,
    onDismissRequest: () -> Unit,
) {
    // Both callbacks pass through unchanged, so what confirm and dismiss do, including hiding this
    // dialog, is left to the caller.
    YmAlertDialog(
        title = stringResource(AuthStrings.changePhoneTitle),
        message = stringResource(AuthStrings.changePhoneMessage),
        positiveText = stringResource(AuthStrings.changePhonePositiveButton),
        negativeText = stringResource(AuthStrings.changePhoneNegativeButton),
        onPositiveClick = onPositiveClick,
        onDismissRequest = onDismissRequest,
    )
}
