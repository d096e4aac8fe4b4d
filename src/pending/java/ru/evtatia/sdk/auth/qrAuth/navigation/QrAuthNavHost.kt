package ru.evtatia.sdk.auth.qrAuth.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewmodel.compose.LocalViewModelStoreOwner
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import androidx.navigation.toRoute
import ru.evtatia.sdk.auth.Config
import ru.evtatia.sdk.auth.api.model.Failure
import ru.evtatia.sdk.auth.api.signIn.SignInRepository
import ru.evtatia.sdk.auth.api.signIn.SignInRepositoryImpl
import ru.evtatia.sdk.auth.qrAuth.di.QrAuthComponent
import ru.evtatia.sdk.auth.qrAuth.info.impl.QrAuthInfoInteractor
import ru.evtatia.sdk.auth.qrAuth.info.impl.QrAuthInfoViewModel
import ru.evtatia.sdk.auth.qrAuth.info.presentation.QrAuthInfoController
import ru.evtatia.sdk.auth.utils.ErrorMessageMapper
import ru.evtatia.sdk.march.LoginEnterViewModel

// Content of the QrAuthRoute.AuthInfo destination
internal class QrAuthNavHost(
    private val config: Config,
    private val authUtils: ErrorMessageMapper,
    private val navController: NavHostController,
    private val dependencies: QrAuthComponent
) : @Composable (AnimatedContentScope, NavBackStackEntry) -> Unit {

    private fun navigateToSuccess(navController: NavHostController) {
        navController.navigate(QrAuthRoute.AuthSuccess)
    }

    private fun navigateToFailure(navController: NavHostController, failure: Failure?) {
        navController.navigate(QrAuthRoute.AuthFailure(failure))
    }

    @Composable
    fun composeScreen(
        animatedContentScope: AnimatedContentScope,
        backStackEntry: NavBackStackEntry
    ) {
        // remember decodes the route arguments once and keeps them across recompositions.
        val args = remember { backStackEntry.toRoute<QrAuthRoute.AuthInfo>() }
        // Fails fast without a store owner, since the view model below must be kept in one.
        val viewModelStore = (LocalViewModelStoreOwner.current
            ?: error("CompositionLocal LocalViewModelStoreOwner not present")).viewModelStore

        val signInApi = dependencies.signInApi
        val accountToken: String = dependencies.accountToken
        // These objects are rebuilt on every composition, but ViewModelProvider only uses the
        // factory when nothing is stored under the key yet.
        val repository: SignInRepository = SignInRepositoryImpl(signInApi, accountToken)
        val interactor = QrAuthInfoInteractor(repository)

        val viewModel = QrAuthInfoViewModel(interactor)
        // The fixed key means one store always returns the same model on later calls.
        val loginEnterViewModel = ViewModelProvider(viewModelStore, viewModel)
            .get("QrAuthInfo", LoginEnterViewModel::class.java)

        val onFailure = { failure: Failure? ->
            navigateToFailure(navController, failure)
        }

        val onSuccess = {
            navigateToSuccess(navController)
        }

        QrAuthInfoController(
            loginEnterViewModel,
            args,
            config,
            authUtils,
            onFailure,
            onSuccess
        )
    }

    /**
     * Lets an instance serve directly as the destination's composable content lambda.
     */
    @Composable
    override fun invoke(
        animatedContentScope: AnimatedContentScope,
        backStackEntry: NavBackStackEntry
    ) {
        composeScreen(
            animatedContentScope = animatedContentScope,
            backStackEntry = backStackEntry
        )
    }

}
