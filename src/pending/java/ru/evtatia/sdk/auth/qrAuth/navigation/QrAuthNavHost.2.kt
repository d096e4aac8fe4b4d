package ru.evtatia.sdk.auth.qrAuth.navigation

import U8.a_2
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewmodel.compose.LocalViewModelStoreOwner
import androidx.navigation.NavGraphBuilder
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController
import androidx.navigation.NavHostController
import androidx.navigation.toRoute
import kotlin.reflect.typeOf
import ru.evtatia.sdk.auth.Config
import ru.evtatia.sdk.auth.api.model.Failure
import ru.evtatia.sdk.auth.qrAuth.di.QrAuthComponent
import ru.evtatia.sdk.auth.qrAuth.failure.impl.FailureViewModelImpl
import ru.evtatia.sdk.auth.qrAuth.failure.presentation.QrAuthFailureController
import ru.evtatia.sdk.auth.router.animation.AnimationTransitions
import ru.evtatia.sdk.auth.utils.ErrorMessageMapper
import ru.evtatia.sdk.march.LoginEnterViewModel

@Composable
fun QrAuthNavHost(
    component: QrAuthComponent,
    config: Config,
    processId: String,
    resourceMapper: ErrorMessageMapper
) {
    val navController = rememberNavController()
    // The graph always opens on AuthInfo for this processId. The other screens are reached only by
    // navigating from there.
    NavHost(
        navController = navController,
        startDestination = QrAuthRoute.AuthInfo(processId),
        enterTransition = AnimationTransitions.enterTransition,
        exitTransition = AnimationTransitions.exitTransition,
        popEnterTransition = AnimationTransitions.popEnterTransition,
        popExitTransition = AnimationTransitions.popExitTransition
    ) {
        buildNavGraph(
            config = config,
            navController = navController,
            component = component,
            qrAuthErrorMapper = resourceMapper
        )
    }
}

/**
 * Builds the nav graph for QR authentication.
 */
private fun NavGraphBuilder.buildNavGraph(
    config: Config,
    navController: NavHostController,
    component: QrAuthComponent,
    qrAuthErrorMapper: ErrorMessageMapper
) {
    // No custom argument types are registered for AuthInfo.
    composable<QrAuthRoute.AuthInfo>(
        typeMap = emptyMap()
    ) {
        QrAuthInfoDestination(
            config = config,
            resourceMapper = qrAuthErrorMapper,
            navController = navController,
            component = component
        )
    }
    // FailureNavType must be registered for Failure? so that the typed route can put its Failure
    // argument into the route and read it back.
    composable<QrAuthRoute.AuthFailure>(typeMap = mapOf(typeOf<Failure?>() to FailureNavType(a_2.d))) { backStackEntry ->
        val args = remember { backStackEntry.toRoute<QrAuthRoute.AuthFailure>() }
        // Throws if the screen is composed without a ViewModelStoreOwner.
        val viewModelStoreOwner = checkNotNull(LocalViewModelStoreOwner.current) {
            "CompositionLocal LocalViewModelStoreOwner not present"
        }
        val viewModelFactory = FailureViewModelImpl()
        // The fixed key "QrAuthFailure" returns the same view model from this store on every
        // recomposition. The factory is used only when no instance exists yet.
        val viewModel = ViewModelProvider(viewModelStoreOwner.viewModelStore, viewModelFactory)
            .get("QrAuthFailure", LoginEnterViewModel::class.java)
        QrAuthFailureController(
            viewModel = viewModel,
            args = args
        )
    }
    composable<QrAuthRoute.AuthSuccess> {
        QrAuthSuccessDestination(config = config, component = component)
    }
}
