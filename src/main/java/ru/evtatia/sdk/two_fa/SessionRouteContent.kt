/*
 * Shows the entry-point screen. Once that screen reports the available session types, this code
 * picks the next confirmation route and navigates there, clearing the start destination from the
 * back stack. sessionOptions is a mutable list shared through the constructor: onSessionOptions
 * appends the reported types and consumes entries from its front, so any leftovers from earlier
 * calls come first. An empty report calls onFinish instead of navigating.
 */
package ru.evtatia.sdk.two_fa

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavController
import androidx.navigation.NavOptionsBuilder
import ru.evtatia.sdk.two_fa.domain.SessionType
import ru.evtatia.sdk.two_fa.entryPoint.impl.EntryPointInteractor
import ru.evtatia.sdk.two_fa.entryPoint.presentation.ui.EntryPointScreen
import ru.evtatia.sdk.two_fa.utils.FailureMessageMapper

class SessionRouteContent(
    val config: Config,
    val entryPoint: EntryPointInteractor,
    val helper: FailureMessageMapper,
    val sessionOptions: MutableList<SessionType>,
    val navController: NavController,
    val onFinish: () -> Unit,
    val onBack: () -> Unit
) {
    companion object {
        /**
         * Pops up to and including the graph's start destination, so going back from the chosen
         * route does not return to the entry point.
         */
        fun NavOptionsBuilder.navigateToRoute(
            navController: NavController
        ) {
            popUpTo(navController.graph.startDestinationId) {
                inclusive = true
            }
        }

        // The first option picks the confirmation screen, the second one is handed to the phone call route.
        fun onSessionOptions(
            sessionOptions: MutableList<SessionType>,
            navController: NavController,
            onFinish: () -> Unit,
            it: List<SessionType>
        ) {
            if (it.isNotEmpty()) {
                // New types go behind any leftovers, so a leftover [EMAIL] plus a report of
                // [EMAIL_SMS] routes to EmailConfirm.
                sessionOptions += it

                val firstSessionType =
                    if (sessionOptions.isNotEmpty()) sessionOptions
                        .removeAt(0) else SessionType.UNKNOWN_ENUM

                // With a single type in the list this falls back to UNKNOWN_ENUM; for example,
                // [EMAIL_CALL] yields PhoneCall(UNKNOWN_ENUM).
                val secondSessionType =
                    if (sessionOptions.isNotEmpty()) sessionOptions
                        .removeAt(0) else SessionType.UNKNOWN_ENUM

                // Any other first type throws IllegalArgumentException, after both entries have
                // already been removed from the list.
                val route: Any = when (firstSessionType) {
                    SessionType.EMAIL_SMS -> Route.SmsConfirm

                    SessionType.EMAIL -> Route.EmailConfirm

                    SessionType.EMAIL_CALL -> Route.PhoneCall(secondSessionType)

                    else -> throw IllegalArgumentException("this SessionType not supported")
                }

                navController.navigate(route) {
                    navigateToRoute(navController)
                }
            } else {
                onFinish()
            }
        }

        fun runOnBack(
            onBack: () -> Unit
        ) {
            onBack()
        }
    }

    @Composable
    fun AnimatedVisibilityScope.content(backStackEntry: NavBackStackEntry) {
        EntryPointScreen(
            config = config,
            entryPointInteractor = entryPoint,
            failureMessageMapper = helper,
            onSuccess = { onSessionOptions(sessionOptions, navController, onFinish, it) },
            onBack = { runOnBack(onBack) }
        )
    }
}
