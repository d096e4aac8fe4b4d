package ru.evtatia.sdk.two_fa

import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import androidx.navigation.NavController
import ru.evtatia.sdk.two_fa.confirmationHelp.presentation.ui.Content
import ru.evtatia.sdk.two_fa.domain.SessionType
import ru.evtatia.sdk.two_fa.confirmationHelp.presentation.ui.ConfirmationHelpScreen as HelpScreen

/**
 * The help of the nav host for a code sent by email or by SMS; back, and the support action,
 * return to the confirmation screen.
 */
@Composable
internal fun ConfirmationHelpScreen(config: Config, navController: NavController, sessionType: SessionType) {
    val (title, description) = when (sessionType) {
        SessionType.EMAIL -> R.string.u6_help_email_title to R.string.u6_help_email_description
        else -> R.string.u6_help_sms_title to R.string.u6_help_sms_description
    }
    HelpScreen(
        state = Content(stringResource(title), stringResource(description), config.confirmationHelpActionVisible),
        onHelpClick = { navController.popBackStack() },
        onBack = { navController.popBackStack() }
    )
}
