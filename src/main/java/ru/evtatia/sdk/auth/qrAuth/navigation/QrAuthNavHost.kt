/*
 * Runs a three-screen QR sign-in flow whose current screen is a remembered Compose route rather
 * than a nav graph. The AuthInfo screen is built by the class below, which chains the component's
 * sign-in API and account token through a repository and interactor into a view model. That
 * screen's success and failure callbacks write a new route into the composable's state, and that
 * swaps the screen. The failure and success screens fetch their view models from the shared
 * ViewModelStore under fixed string keys.
 */
package ru.evtatia.sdk.auth.qrAuth.navigation

import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewmodel.compose.LocalViewModelStoreOwner
import ru.evtatia.sdk.auth.Config
import ru.evtatia.sdk.auth.api.model.Failure
import ru.evtatia.sdk.auth.api.signIn.SignInRepository
import ru.evtatia.sdk.auth.api.signIn.SignInRepositoryImpl
import ru.evtatia.sdk.auth.qrAuth.di.QrAuthComponent
import ru.evtatia.sdk.auth.qrAuth.failure.QrAuthFailureEvent
import ru.evtatia.sdk.auth.qrAuth.failure.QrAuthFailureResult
import ru.evtatia.sdk.auth.qrAuth.failure.QrAuthFailureViewState
import ru.evtatia.sdk.auth.qrAuth.failure.impl.FailureViewModelImpl
import ru.evtatia.sdk.auth.qrAuth.failure.presentation.QrAuthFailureController
import ru.evtatia.sdk.auth.qrAuth.info.QrAuthEvent
import ru.evtatia.sdk.auth.qrAuth.info.QrAuthInfoEffect
import ru.evtatia.sdk.auth.qrAuth.info.QrAuthInfoState
import ru.evtatia.sdk.auth.qrAuth.info.impl.QrAuthInfoInteractor
import ru.evtatia.sdk.auth.qrAuth.info.impl.QrAuthInfoViewModel
import ru.evtatia.sdk.auth.qrAuth.info.presentation.QrAuthInfoController
import ru.evtatia.sdk.auth.qrAuth.success.SuccessIntent
import ru.evtatia.sdk.auth.qrAuth.success.SuccessState
import ru.evtatia.sdk.auth.qrAuth.success.impl.QrAuthSuccessFactory
import ru.evtatia.sdk.auth.qrAuth.success.presentation.QrAuthSuccessController
import ru.evtatia.sdk.auth.utils.ErrorMessageMapper
import ru.evtatia.sdk.march.RuntimeViewModel

/**
 * The QR sign-in flow for [processId]: it always opens on AuthInfo; the other screens are reached
 * only from there. navigation-compose is not served here, so the current route is Compose state.
 */
@Composable
internal fun QrAuthNavHost(
    component: QrAuthComponent,
    config: Config,
    processId: String,
    resourceMapper: ErrorMessageMapper
) {
    // remember has no key, so if a later composition passes a different processId, the route stays
    // on the first one.
    var route: QrAuthRoute by remember { mutableStateOf(QrAuthRoute.AuthInfo(processId)) }
    // Throws if the flow is composed without a ViewModelStoreOwner.
    val viewModelStore = checkNotNull(LocalViewModelStoreOwner.current) {
        "CompositionLocal LocalViewModelStoreOwner not present"
    }.viewModelStore
    // Copying route into a local val lets the branches smart-cast it and pass the exact
    // destination on.
    when (val current = route) {
        is QrAuthRoute.AuthInfo ->
            QrAuthNavHost(config, resourceMapper, { route = it }, component).composeScreen(current)
        is QrAuthRoute.AuthFailure -> {
            // ViewModelProvider builds a view model only when the "QrAuthFailure" key is empty;
            // otherwise it returns the stored instance. The cast is unchecked because generic
            // arguments are erased.
            @Suppress("UNCHECKED_CAST")
            val viewModel = ViewModelProvider(viewModelStore, FailureViewModelImpl())
                .get("QrAuthFailure", RuntimeViewModel::class.java)
                as RuntimeViewModel<QrAuthFailureViewState, QrAuthFailureEvent, QrAuthFailureResult>
            // The controller receives the whole route, so it gets the Failure carried by
            // AuthFailure, which may be null.
            QrAuthFailureController(viewModel = viewModel, route = current)
        }
        is QrAuthRoute.AuthSuccess -> {
            @Suppress("UNCHECKED_CAST")
            val viewModel = ViewModelProvider(viewModelStore, QrAuthSuccessFactory())
                .get("QrAuthSuccess", RuntimeViewModel::class.java)
                as RuntimeViewModel<Unit, SuccessIntent, SuccessState>
            // Only the qrAuthConfig part of the config reaches the success screen.
            QrAuthSuccessController(viewModel, config.qrAuthConfig)
        }
    }
}

// Content of the QrAuthRoute.AuthInfo destination
internal class QrAuthNavHost(
    private val config: Config,
    private val authUtils: ErrorMessageMapper,
    private val navController: (QrAuthRoute) -> Unit,
    private val dependencies: QrAuthComponent
) {

    /**
     * The parameter shadows the field of the same name; callers pass that field.
     */
    private fun navigateToSuccess(navController: (QrAuthRoute) -> Unit) {
        navController(QrAuthRoute.AuthSuccess)
    }

    private fun navigateToFailure(navController: (QrAuthRoute) -> Unit, failure: Failure?) {
        // The failure is null when the error raised on the info screen was not a Failure.
        navController(QrAuthRoute.AuthFailure(failure))
    }

    @Composable
    fun composeScreen(
        args: QrAuthRoute.AuthInfo
    ) {
        // This resolves to the same store as the composable above, so the "QrAuthInfo" view model
        // lives as long as that owner.
        val viewModelStore = (LocalViewModelStoreOwner.current
            ?: error("CompositionLocal LocalViewModelStoreOwner not present")).viewModelStore

        val signInApi = dependencies.signInApi
        val accountToken: String = dependencies.accountToken
        // A new repository, interactor and view model are built on every recomposition. They only
        // act as the provider's factory, and once the key holds an instance they are dropped
        // unused.
        val repository: SignInRepository = SignInRepositoryImpl(signInApi, accountToken)
        val interactor = QrAuthInfoInteractor(repository)

        val viewModel = QrAuthInfoViewModel(interactor)
        @Suppress("UNCHECKED_CAST")
        val loginEnterViewModel = ViewModelProvider(viewModelStore, viewModel)
            .get("QrAuthInfo", RuntimeViewModel::class.java)
            as RuntimeViewModel<QrAuthInfoState, QrAuthEvent, QrAuthInfoEffect>

        // A Throwable that is not a Failure still opens the failure screen, but with a null
        // failure.
        val onFailure = { failure: Throwable ->
            navigateToFailure(navController, failure as? Failure)
        }

        val onSuccess = {
            navigateToSuccess(navController)
        }

        // The controller calls onFailure or onSuccess, and each one replaces the route held by
        // QrAuthNavHost.
        QrAuthInfoController(
            loginEnterViewModel,
            args,
            config,
            authUtils,
            onFailure,
            onSuccess
        )
    }
}
