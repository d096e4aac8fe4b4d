package ru.evtatia.sdk.auth.router

import android.app.Activity
import androidx.activity.compose.BackHandler
import androidx.activity.compose.LocalActivity
import androidx.compose.runtime.Composable
import ru.evtatia.sdk.auth.Config
import ru.evtatia.sdk.auth.api.login.LoginRepository
import ru.evtatia.sdk.auth.api.passwordRecovery.PasswordRecoveryApi
import ru.evtatia.sdk.auth.api.passwordRecovery.PasswordRecoveryRepository
import ru.evtatia.sdk.auth.password.enter.impl.PasswordEnterInteractor
import ru.evtatia.sdk.auth.password.enter.impl.PasswordEnterViewModelFactory
import ru.evtatia.sdk.auth.password.enter.presentation.PasswordEnterController
import retrofit2.Retrofit
import ru.evtatia.sdk.auth.api.serverTime.ServerTimeRepository
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import ru.evtatia.sdk.auth.confirmationHelp.createConfirmationHelpViewModel
import ru.evtatia.sdk.auth.confirmationHelp.presentation.ConfirmationHelpController
import ru.evtatia.sdk.auth.oauth.failure.createOauthFailureViewModel
import ru.evtatia.sdk.auth.oauth.failure.presentation.OauthFailureController
import ru.evtatia.sdk.auth.identification.info.presentation.IdentificationInfoScreen
import ru.evtatia.sdk.auth.loading.AuthLoading
import ru.evtatia.sdk.auth.loading.CancelAuth
import ru.evtatia.sdk.auth.loading.ShowLogin
import ru.evtatia.sdk.auth.loading.impl.AuthLoadingInteractor
import ru.evtatia.sdk.auth.loading.impl.AuthLoadingViewModelFactory
import ru.evtatia.sdk.auth.loading.presentation.AuthLoadingController
import ru.evtatia.sdk.auth.loading.presentation.BackReference
import ru.evtatia.sdk.auth.login.LoginEnter
import ru.evtatia.sdk.auth.login.impl.LoginEnterInteractorImpl
import ru.evtatia.sdk.auth.login.impl.LoginEnterViewModelFactory
import ru.evtatia.sdk.auth.login.presentation.LoginEnterController
import ru.evtatia.sdk.auth.router.auth.AuthRouter
import ru.evtatia.sdk.auth.utils.ErrorMessageMapper
import ru.evtatia.sdk.auth.utils.viewModel
import ru.evtatia.sdk.march.RuntimeViewModel

/**
 * The key of a route's view model: one per route put on the stack, so a route shown again (a
 * restarted loading) gets a new one.
 */
private fun AuthNavRoute.key() = "$this@${System.identityHashCode(this)}"

/**
 * Shows the screen of the router's current route; each route's view model lives as long as the
 * activity, under the route's own key.
 */
@Composable
internal fun AuthNavHost(
    router: AuthRouter,
    config: Config,
    retrofit: Retrofit,
    loginRepository: LoginRepository,
    resourceMapper: ErrorMessageMapper,
) {
    val activity = LocalActivity.current
    // The system back goes where the screens' own back goes.
    BackHandler { router.back() }
    when (val route = router.current) {
        is AuthRoute.AuthLoading -> AuthLoadingController(
            viewModel = viewModel<RuntimeViewModel<AuthLoading.State, AuthLoading.Action, AuthLoading.Effect>>(route.key()) {
                AuthLoadingViewModelFactory(AuthLoadingInteractor(loginRepository))
            },
            resourceMapper = resourceMapper,
            newDesign = false,
            showEffect = { effect ->
                when (effect) {
                    is ShowLogin -> router.showProcess(effect.process, route)
                    CancelAuth -> activity?.run {
                        setResult(Activity.RESULT_CANCELED)
                        finish()
                    }
                }
            },
            onBack = BackReference(router),
        )

        is AuthRoute.LoginEnter -> LoginEnterController(
            viewModel = viewModel<RuntimeViewModel<LoginEnter.State, LoginEnter.Action, LoginEnter.Effect>>(route.key()) {
                LoginEnterViewModelFactory(LoginEnterInteractorImpl(loginRepository, ServerTimeRepository()), null)
            },
            config = config,
            resourceMapper = resourceMapper,
            processId = route.processId,
            expireAt = route.expireAt.value,
            processType = route.processType,
            passwordRecoverySuccess = route.passwordRecoverySuccess,
            onBack = router::back,
            forceRegistration = { router.navigate(AuthRoute.AuthLoading(isForcedRegistration = true), route) },
            showEffect = { effect ->
                when (effect) {
                    is LoginEnter.Effect.ShowProcess -> router.showProcess(effect.process, route)
                    LoginEnter.Effect.RestartProcess -> router.navigate(AuthRoute.AuthLoading(), route)
                    else -> Unit
                }
            },
        )

        is AuthRoute.PasswordEnter -> PasswordEnterController(
            viewModel = viewModel(route.key()) {
                val recovery = PasswordRecoveryRepository(retrofit.create(PasswordRecoveryApi::class.java)) { config.accessToken.orEmpty() }
                PasswordEnterViewModelFactory(
                    PasswordEnterInteractor(loginRepository, recovery, ServerTimeRepository(), route.processId), null
                )
            },
            route = route,
            config = config,
            forceLogin = false,
            resourceMapper = resourceMapper,
            navigationActions = router,
        )

        AuthRoute.IdentificationInfo -> IdentificationInfoScreen(onBack = router::back)

        AuthRoute.OauthFailure -> OauthFailureController(
            viewModel = viewModel(route.key()) { viewModelFactory { initializer { createOauthFailureViewModel() } } },
            navigationActions = router,
        )

        is AuthRoute.ConfirmationHelp -> ConfirmationHelpController(
            viewModel = viewModel(route.key()) { viewModelFactory { initializer { createConfirmationHelpViewModel() } } },
            route = route,
            isActionVisible = config.confirmationHelpActionVisible,
            navigationActions = router,
        )

        else -> Unit
    }
}
