/*
 * Supplies the Compose content for the email confirmation route: it shows EmailConfirmController
 * with the held config, interactor and failure mapper, and turns the controller's callbacks into
 * navigation. A help request pushes a ConfirmationHelp route carrying the session type, going back
 * runs onBack, and a successful confirmation runs onClose.
 */
package ru.evtatia.sdk.two_fa

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavController
import ru.evtatia.sdk.two_fa.analytics.AnalyticsLogger
import ru.evtatia.sdk.two_fa.domain.SessionType
import ru.evtatia.sdk.two_fa.emailConfirm.impl.EmailConfirmAnalytics
import ru.evtatia.sdk.two_fa.emailConfirm.impl.EmailConfirmDeps
import ru.evtatia.sdk.two_fa.emailConfirm.presentation.ui.EmailConfirmController
import ru.evtatia.sdk.two_fa.utils.FailureMessageMapper

class EmailConfirmRouteContent(
    val logger: AnalyticsLogger?,
    val config: Config,
    val viewModel: EmailConfirmDeps,
    val helper: FailureMessageMapper,
    val navController: NavController,
    val onBack: () -> Unit,
    val onClose: () -> Unit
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
        // backStackEntry is not read, so every value comes from the constructor rather than from
        // route arguments.
        EmailConfirmController(
            config = config,
            interactor = viewModel,
            resourceMapper = helper,
            analytics = logger?.let(::EmailConfirmAnalytics),
            onShowHelp = { navigateToConfirmationHelp(navController, it) },
            onBack = { runOnBack(onBack) },
            onSuccessConfirm = { runOnClose(onClose) }
        )
    }
}
