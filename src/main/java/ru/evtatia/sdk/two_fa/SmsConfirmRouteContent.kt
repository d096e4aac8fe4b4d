/*
 * Supplies the Compose content for the SMS confirmation route: it shows SmsConfirmScreen with the
 * held config, interactor and failure mapper, and maps the screen's callbacks onto navigation. A
 * help request pushes ConfirmationHelp with the given session type onto the back stack. Back and
 * close are forwarded unchanged to the onBack and onClose lambdas.
 */
package ru.evtatia.sdk.two_fa

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavController
import ru.evtatia.sdk.two_fa.analytics.AnalyticsLogger
import ru.evtatia.sdk.two_fa.domain.SessionType
import ru.evtatia.sdk.two_fa.smsConfirm.impl.SmsConfirmAnalytics
import ru.evtatia.sdk.two_fa.smsConfirm.impl.SmsConfirmInteractor
import ru.evtatia.sdk.two_fa.smsConfirm.presentation.ui.SmsConfirmScreen
import ru.evtatia.sdk.two_fa.utils.FailureMessageMapper

class SmsConfirmRouteContent(
    val config: Config,
    val viewModel: SmsConfirmInteractor,
    val helper: FailureMessageMapper,
    val logger: AnalyticsLogger?,
    val onBack: () -> Unit,
    val onClose: () -> Unit,
    val navController: NavController
) {
    companion object {
        fun navigateToConfirmationHelp(
            navController: NavController,
            sessionType: SessionType
        ) {
            navController.navigate(Route.ConfirmationHelp(sessionType))
        }

        fun runOnBack(
            onBack: () -> Unit
        ) {
            onBack()
        }

        fun runOnClose(
            onClose: () -> Unit
        ) {
            onClose()
        }
    }

    @Composable
    fun AnimatedVisibilityScope.content(backStackEntry: NavBackStackEntry) {
        SmsConfirmScreen(
            config = config,
            viewModel = viewModel,
            failureMessageMapper = helper,
            analytics = logger?.let(::SmsConfirmAnalytics),
            onBack = { runOnBack(onBack) },
            onClose = { runOnClose(onClose) },
            navigateToConfirmationHelp = { navigateToConfirmationHelp(navController, it) }
        )
    }
}
