package ru.evtatia.sdk.auth.router

import android.app.Activity
import android.content.Intent
import ru.evtatia.sdk.auth.RemoteConfig
import ru.evtatia.sdk.auth.api.account.AccountApi
import ru.evtatia.sdk.auth.api.account.AccountRepository
import ru.evtatia.sdk.auth.api.account.passwordChange.PasswordChangeApi
import ru.evtatia.sdk.auth.api.account.passwordChange.PasswordChangeRepository
import ru.evtatia.sdk.auth.api.account.select.commands.ChooseAccountCommandExecutor
import ru.evtatia.sdk.auth.api.account.select.commands.EnrollmentCommandExecutor
import ru.evtatia.sdk.auth.api.enrollment.EnrollmentApi
import ru.evtatia.sdk.auth.api.enrollment.EnrollmentRepository
import ru.evtatia.sdk.auth.finishing.failure.impl.AuthFinishingFailureViewModelFactory
import ru.evtatia.sdk.auth.finishing.failure.presentation.AuthFinishingFailureController
import ru.evtatia.sdk.auth.finishing.success.impl.AuthFinishingSuccessInteractor
import ru.evtatia.sdk.auth.finishing.success.impl.AuthFinishingSuccessViewModelFactory
import ru.evtatia.sdk.auth.finishing.success.presentation.AuthFinishingSuccessController
import ru.evtatia.sdk.auth.password.create.impl.PasswordChangeInteractor
import ru.evtatia.sdk.auth.password.create.impl.PasswordCreateViewModelFactory
import ru.evtatia.sdk.auth.password.create.presentation.PasswordCreateController
import ru.evtatia.sdk.auth.password.finish.impl.PasswordFinishViewModelFactory
import ru.evtatia.sdk.auth.password.finish.presentation.PasswordFinishController
import ru.evtatia.sdk.auth.select.impl.SelectAccountInteractor
import ru.evtatia.sdk.auth.select.impl.SelectAccountViewModelFactory
import ru.evtatia.sdk.auth.select.presentation.SelectAccountController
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

        // part A6/A9: the password creation, the account choice and the finishing of the flow.
        is AuthRoute.PasswordCreate -> PasswordCreateController(
            viewModel = viewModel(route.key()) {
                val recovery = PasswordRecoveryRepository(retrofit.create(PasswordRecoveryApi::class.java)) { config.accessToken.orEmpty() }
                val change = PasswordChangeRepository(retrofit.create(PasswordChangeApi::class.java)) { config.accessToken.orEmpty() }
                PasswordCreateViewModelFactory(PasswordChangeInteractor(change, recovery, ServerTimeRepository()), null)
            },
            route = route,
            remoteConfig = config.remoteConfig ?: RemoteConfig(),
            productType = config.productType,
            resourceMapper = resourceMapper,
            navigationActions = router,
        )

        is AuthRoute.SelectAccount -> SelectAccountController(
            viewModel = viewModel(route.key()) {
                SelectAccountViewModelFactory(
                    SelectAccountInteractor(
                        ChooseAccountCommandExecutor(loginRepository),
                        EnrollmentCommandExecutor(EnrollmentRepository(retrofit.create(EnrollmentApi::class.java)) { config.accessToken.orEmpty() }),
                        PasswordRecoveryRepository(retrofit.create(PasswordRecoveryApi::class.java)) { config.accessToken.orEmpty() },
                    ),
                    null
                )
            },
            route = route,
            config = config,
            resourceMapper = resourceMapper,
            navigationActions = router,
        )

        is AuthRoute.AuthFinishingSuccess -> AuthFinishingSuccessController(
            viewModel = viewModel(route.key()) {
                AuthFinishingSuccessViewModelFactory(
                    AuthFinishingSuccessInteractor(loginRepository, AccountRepository(retrofit.create(AccountApi::class.java)))
                )
            },
            route = route,
            resourceMapper = resourceMapper,
            navigationActions = router,
            // The flow ends with RESULT_OK and the account's access token and uid.
            finishAuthWithResult = { accessToken, userAccount ->
                activity?.run {
                    setResult(Activity.RESULT_OK, Intent().putExtra("accessToken", accessToken).putExtra("uid", userAccount.uid))
                    finish()
                }
            },
            finish = router::close,
        )

        is AuthRoute.PasswordFinish -> PasswordFinishController(
            viewModel = viewModel(route.key()) { PasswordFinishViewModelFactory() },
            route = route,
            config = config,
            navigationActions = router,
        )

        is AuthRoute.AuthFinishingFailure -> AuthFinishingFailureController(
            viewModel = viewModel(route.key()) { AuthFinishingFailureViewModelFactory() },
            supportPhone = "",
            supportEmail = config.supportEmail,
            failure = resourceMapper.getProcessErrorMessage(route.processError),
            onBack = router::close,
        )

        else -> Unit
    }
}
