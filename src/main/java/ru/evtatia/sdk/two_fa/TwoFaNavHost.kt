/*
 * Hosts the 2FA navigation graph in Compose. TwoFaNavHost starts at Route.EntryPoint and hands
 * NavHost a graph builder kept across recompositions. buildNavGraph registers one composable per
 * Route, giving each screen the same config, mapper, logger, controller and success or close
 * callbacks. One mutable SessionType list, created once per host, reaches both the entry point and
 * phone call screens, so both work on the same options. ConfirmationHelp overrides the host's
 * enter, pop-enter and pop-exit transitions with its own horizontal slides.
 */
package ru.evtatia.sdk.two_fa

import androidx.compose.animation.AnimatedContentTransitionScope
import androidx.compose.animation.EnterTransition
import androidx.compose.animation.ExitTransition
import androidx.compose.animation.core.tween
import androidx.compose.animation.slideInHorizontally
import androidx.compose.animation.slideOutHorizontally
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.navigation.NavGraphBuilder
import androidx.navigation.NavHostController
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController
import androidx.navigation.toRoute
import ru.evtatia.sdk.two_fa.analytics.AnalyticsLogger
import ru.evtatia.sdk.two_fa.domain.SessionType
import ru.evtatia.sdk.two_fa.emailConfirm.impl.EmailConfirmDeps
import ru.evtatia.sdk.two_fa.entryPoint.impl.EntryPointInteractor
import ru.evtatia.sdk.two_fa.phoneCall.impl.PhoneCallInteractor
import ru.evtatia.sdk.two_fa.smsConfirm.impl.SmsConfirmInteractor
import ru.evtatia.sdk.two_fa.utils.FailureMessageMapper

/**
 * The suppression covers the cast of the remembered builder value to a NavGraphBuilder extension
 * lambda.
 */
@Suppress("UNCHECKED_CAST")
@Composable
fun TwoFaNavHost(
    entryPointInteractor: EntryPointInteractor,
    smsConfirmInteractor: SmsConfirmInteractor,
    phoneCallInteractor: PhoneCallInteractor,
    emailConfirmInteractor: EmailConfirmDeps,
    config: Config,
    resourceMapper: FailureMessageMapper,
    analyticsLogger: AnalyticsLogger?,
    onConfirmSuccess: () -> Unit,
    onConfirmClosed: () -> Unit
) {
    // This same controller is passed into every destination, so screens navigate on the host's
    // back stack.
    val navController = rememberNavController()
    // Shared between the entry point and phone call screens
    val sessionOptions = remember { mutableListOf<SessionType>() }

    // New screens appear without animation, the leaving screen slides left, and on back the
    // previous screen slides in from the left; popExitTransition is left to NavHost's default,
    // which reuses exitTransition.
    NavHost(
        navController = navController,
        startDestination = Route.EntryPoint,
        enterTransition = { noEnterTransition() },
        exitTransition = { exitTransition() },
        popEnterTransition = { popEnterTransition() },
        // Built by SessionFlowFunction, once: a new builder would make a new graph.
        builder = remember {
            // remember has no keys, so interactors, config or callbacks passed in later
            // recompositions are not picked up by the graph.
            SessionFlowFunction(
                config, entryPointInteractor, resourceMapper, sessionOptions, navController, onConfirmSuccess,
                onConfirmClosed, smsConfirmInteractor, analyticsLogger, emailConfirmInteractor, phoneCallInteractor
            )
        } as NavGraphBuilder.() -> Unit
    )
}

/**
 * The destinations of the 2FA flow; [sessionOptions] is shared between the entry point and phone
 * call screens.
 */
fun buildNavGraph(
    config: Config,
    entryPointInteractor: EntryPointInteractor,
    resourceMapper: FailureMessageMapper,
    sessionOptions: MutableList<SessionType>,
    navController: NavHostController,
    onConfirmSuccess: () -> Unit,
    onConfirmClosed: () -> Unit,
    smsConfirmInteractor: SmsConfirmInteractor,
    analyticsLogger: AnalyticsLogger?,
    emailConfirmInteractor: EmailConfirmDeps,
    phoneCallInteractor: PhoneCallInteractor,
    builder: NavGraphBuilder
) {
    // Running inside with(builder) registers each composable destination on the builder that was
    // passed in.
    with(builder) {
        // The content is called with the SessionRouteContent as receiver; onFinish maps to
        // onConfirmSuccess and onBack to onConfirmClosed.
        composable<Route.EntryPoint> { backStackEntry ->
            with(
                SessionRouteContent(
                    config = config,
                    entryPoint = entryPointInteractor,
                    helper = resourceMapper,
                    sessionOptions = sessionOptions,
                    navController = navController,
                    onFinish = onConfirmSuccess,
                    onBack = onConfirmClosed
                )
            ) { content(backStackEntry) }
        }
        // Here onClose is wired to onConfirmSuccess, while onBack ends the flow through
        // onConfirmClosed.
        composable<Route.SmsConfirm> { backStackEntry ->
            with(
                SmsConfirmRouteContent(
                    config = config,
                    viewModel = smsConfirmInteractor,
                    helper = resourceMapper,
                    logger = analyticsLogger,
                    onBack = onConfirmClosed,
                    onClose = onConfirmSuccess,
                    navController = navController
                )
            ) { content(backStackEntry) }
        }
        // The EmailConfirmDeps instance is passed as viewModel, with the same onBack and onClose
        // wiring as the SMS screen.
        composable<Route.EmailConfirm> { backStackEntry ->
            with(
                EmailConfirmRouteContent(
                    logger = analyticsLogger,
                    config = config,
                    viewModel = emailConfirmInteractor,
                    helper = resourceMapper,
                    navController = navController,
                    onBack = onConfirmClosed,
                    onClose = onConfirmSuccess
                )
            ) { content(backStackEntry) }
        }
        // toRoute decodes the serialized nextSessionType argument from the back stack entry.
        composable<Route.PhoneCall> { backStackEntry ->
            val route = backStackEntry.toRoute<Route.PhoneCall>()
            // This screen receives the same sessionOptions list as the entry point, so changes
            // made by either one are visible to the other.
            PhoneCallScreen(
                config = config,
                interactor = phoneCallInteractor,
                resourceMapper = resourceMapper,
                analyticsLogger = analyticsLogger,
                onConfirmClosed = onConfirmClosed,
                onConfirmSuccess = onConfirmSuccess,
                sessionOptions = sessionOptions,
                navController = navController,
                nextSessionType = route.nextSessionType
            )
        }
        // These transitions replace the host defaults for this destination only, so it slides in
        // from the right and leaves to the right; its exit transition still comes from the host.
        composable<Route.ConfirmationHelp>(
            enterTransition = { enterTransition() },
            popEnterTransition = { enterTransition() },
            popExitTransition = { popExitTransition() }
        ) { backStackEntry ->
            val route = backStackEntry.toRoute<Route.ConfirmationHelp>()
            ConfirmationHelpScreen(
                config = config,
                navController = navController,
                sessionType = route.sessionType
            )
        }
    }
}

/**
 * Returning None makes a newly pushed screen appear in place, without sliding.
 */
private fun AnimatedContentTransitionScope<*>.noEnterTransition(): EnterTransition =
    EnterTransition.None

/**
 * The screen starts one full width to the left; at a width of 1080 it moves from -1080 to 0 over
 * 250 ms.
 */
private fun AnimatedContentTransitionScope<*>.popEnterTransition(): EnterTransition =
    slideInHorizontally(
        animationSpec = tween(
            durationMillis = 250
        ),
        initialOffsetX = { last: Int -> -last }
    )

/**
 * The screen starts one width to the right (+1080 at a width of 1080) and slides to 0.
 */
private fun AnimatedContentTransitionScope<*>.enterTransition(): EnterTransition =
    slideInHorizontally(
        animationSpec = tween(
            durationMillis = 250
        ),
        initialOffsetX = { width -> width }
    )

/**
 * The leaving screen moves from 0 to minus its width, off the left edge.
 */
private fun AnimatedContentTransitionScope<*>.exitTransition(): ExitTransition =
    slideOutHorizontally(
        animationSpec = tween(
            durationMillis = 250
        ),
        targetOffsetX = { width -> -width }
    )

/**
 * The popped screen moves from 0 to plus its width, off the right edge.
 */
private fun AnimatedContentTransitionScope<*>.popExitTransition(): ExitTransition =
    slideOutHorizontally(
        animationSpec = tween(
            durationMillis = 250
        ),
        targetOffsetX = { width -> width }
    )
