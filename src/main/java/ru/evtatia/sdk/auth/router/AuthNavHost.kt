/*
 * Maps the router's current route to its Compose screen controller and builds that controller's
 * view model from the shared Retrofit, repositories and config. The view model of each route is
 * asked for under a key built from the route instance's identity, so it stays while that route is
 * current, and a newly pushed route of the same kind gets its own. Controllers move the flow by
 * calling the router (navigate, back, close, showProcess, showChangedProfile), and the next
 * composition then shows the router's new current route. One remembered ResultData collects values
 * that later screens read.
 */
package ru.evtatia.sdk.auth.router

import android.app.Activity
import android.content.Intent
import androidx.compose.runtime.key
import androidx.compose.runtime.remember
import ru.evtatia.sdk.auth.R
import ru.evtatia.sdk.auth.RemoteConfig
import ru.evtatia.sdk.auth.ResultData
import ru.evtatia.sdk.auth.api.account.AccountApi
import ru.evtatia.sdk.auth.api.account.AccountRepository
import ru.evtatia.sdk.auth.api.account.select.commands.ChooseAccountCommandExecutor
import ru.evtatia.sdk.auth.api.account.select.commands.EnrollmentCommandExecutor
import ru.evtatia.sdk.auth.api.di.AccountApiModule
import ru.evtatia.sdk.auth.api.Process
import ru.evtatia.sdk.auth.email.confirm.EmailConfirm
import ru.evtatia.sdk.auth.email.confirm.impl.EmailConfirmInteractor
import ru.evtatia.sdk.auth.email.confirm.impl.EmailConfirmViewModelFactory
import ru.evtatia.sdk.auth.email.confirm.presentation.EmailConfirmController
import ru.evtatia.sdk.auth.email.enter.impl.ChangeEmailCommandHandler
import ru.evtatia.sdk.auth.email.enter.impl.EmailEnterViewModelFactory
import ru.evtatia.sdk.auth.email.enter.presentation.EmailEnterController
import ru.evtatia.sdk.auth.api.account.passwordChange.PasswordChangeApi
import ru.evtatia.sdk.auth.api.account.passwordChange.PasswordChangeRepository
import ru.evtatia.sdk.auth.api.enrollment.EnrollmentApi
import ru.evtatia.sdk.auth.api.enrollment.EnrollmentRepository
import ru.evtatia.sdk.auth.finishing.failure.impl.AuthFinishingFailureViewModelFactory
import ru.evtatia.sdk.auth.finishing.failure.presentation.AuthFinishingFailureController
import ru.evtatia.sdk.auth.finishing.success.impl.AuthFinishingSuccessInteractor
import ru.evtatia.sdk.auth.finishing.success.impl.AuthFinishingSuccessViewModelFactory
import ru.evtatia.sdk.auth.finishing.success.presentation.AuthFinishingSuccessController
import ru.evtatia.sdk.auth.password.create.impl.PasswordChangeInteractor
import ru.evtatia.sdk.auth.passport.impl.PassportProfileInteractor
import ru.evtatia.sdk.auth.nickname.impl.NicknameInteractor
import ru.evtatia.sdk.auth.nickname.impl.NicknameViewModelFactory
import ru.evtatia.sdk.auth.nickname.presentation.NicknameController
import ru.evtatia.sdk.auth.passport.AccountWithMessage
import ru.evtatia.sdk.auth.passport.PassportEffect
import ru.evtatia.sdk.auth.passport.PassportEvent
import ru.evtatia.sdk.auth.passport.PassportState
import ru.evtatia.sdk.auth.passport.impl.PassportProfileViewModelFactory
import ru.evtatia.sdk.auth.passport.presentation.PassportProfileController
import ru.evtatia.sdk.auth.password.finish.impl.PasswordFinishViewModelFactory
import ru.evtatia.sdk.auth.password.finish.presentation.PasswordFinishController
import ru.evtatia.sdk.auth.password.create.impl.PasswordCreateViewModelFactory
import ru.evtatia.sdk.auth.password.create.presentation.PasswordCreateController
import ru.evtatia.sdk.auth.phone.confirm.impl.PhoneConfirmHandler2
import ru.evtatia.sdk.auth.phone.confirm.impl.PhoneChangeConfirmInteractor
import ru.evtatia.sdk.auth.phone.confirm.impl.PhoneConfirmViewModelFactory
import ru.evtatia.sdk.auth.phone.confirm.presentation.PhoneConfirmController
import ru.evtatia.sdk.auth.phone.enter.PhoneEnter
import ru.evtatia.sdk.auth.phone.enter.impl.PhoneEnterInteractor
import ru.evtatia.sdk.auth.phone.enter.impl.PhoneEnterViewModelFactory
import ru.evtatia.sdk.auth.phone.enter.presentation.PhoneEnterController
import ru.evtatia.sdk.auth.select.impl.SelectAccountInteractor
import ru.evtatia.sdk.auth.select.impl.SelectAccountViewModelFactory
import ru.evtatia.sdk.auth.select.presentation.SelectAccountController
import androidx.activity.compose.BackHandler
import androidx.activity.compose.LocalActivity
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewmodel.compose.LocalViewModelStoreOwner
import androidx.compose.runtime.Composable
import ru.evtatia.sdk.auth.Config
import ru.evtatia.sdk.auth.acceptTerms.impl.AcceptTermsInteractor
import ru.evtatia.sdk.auth.acceptTerms.impl.AcceptTermsViewModelFactory
import ru.evtatia.sdk.auth.acceptTerms.presentation.AcceptTermsController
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
import ru.evtatia.sdk.auth.loading.ShowRegistration
import ru.evtatia.sdk.auth.api.ProcessType
import ru.evtatia.sdk.auth.api.login.model.LoginProcessConfirmEmail
import ru.evtatia.sdk.auth.api.login.model.LoginProcessConfirmPhone
import ru.evtatia.sdk.auth.api.registrationV2.api.RegistrationV2Api
import ru.evtatia.sdk.auth.loading.impl.AuthLoadingInteractor
import ru.evtatia.sdk.auth.loading.impl.AuthLoadingViewModelFactory
import ru.evtatia.sdk.auth.loading.presentation.AuthLoadingController
import ru.evtatia.sdk.auth.loading.presentation.BackReference
import ru.evtatia.sdk.auth.login.LoginEnter
import ru.evtatia.sdk.auth.login.impl.LoginEnterInteractorImpl
import ru.evtatia.sdk.auth.login.impl.LoginEnterViewModelFactory
import ru.evtatia.sdk.auth.login.presentation.LoginEnterController
import ru.evtatia.sdk.auth.router.auth.AuthRouter
import ru.evtatia.sdk.auth.oauth.notFound.impl.OauthNotFoundInteractor
import ru.evtatia.sdk.auth.oauth.notFound.impl.OauthNotFoundViewModelFactory
import ru.evtatia.sdk.auth.oauth.notFound.presentation.OauthNotFoundController
import ru.evtatia.sdk.auth.utils.ErrorMessageMapper
import ru.evtatia.sdk.auth.utils.viewModel
import ru.evtatia.sdk.march.RuntimeViewModel

/**
 * The key of a route's view model: one per route put on the stack, so a route shown again (a
 * restarted loading) gets a new one.
 */
private fun AuthNavRoute.key() = "$this@${System.identityHashCode(this)}"

/** The processes that change the profile's account. */
private val changes = setOf(ProcessType.CHANGE_EMAIL, ProcessType.CHANGE_PASSWORD, ProcessType.CHANGE_PHONE)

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
    // LocalActivity.current may be null, hence the activity?. calls below: with no activity the
    // help texts become empty strings, and a finished sign-in sets no result and does not finish.
    val activity = LocalActivity.current
    // remember keeps one ResultData for as long as this composable stays in the composition; the
    // loading, phone, finishing, profile and nickname controllers get it, and the login callback
    // writes the confirm-phone step's phone into it.
    val resultData = remember { ResultData() }
    // One module for the composition; the view-model factories below ask it for the email-change,
    // password-change, phone-change, password-recovery and registration repositories, passing
    // retrofit and the token lambda.
    val api = remember { AccountApiModule() }
    // A lambda, not a value: config.accessToken is read again each time it is called, and a null
    // token gives an empty string.
    val token = { config.accessToken.orEmpty() }
    // The registration's (and the enrollment's) steps.
    val registration = { api.registrationV2Repository(retrofit.create(RegistrationV2Api::class.java), lazyOf(config)) }
    // Shared by the PassportProfile branch and the nickname callback, so both make the profile
    // model from the same factory with that route's processType.
    val passport = { profile: AuthRoute.PassportProfile ->
        PassportProfileViewModelFactory(PassportProfileInteractor(AccountRepository(retrofit.create(AccountApi::class.java)), token), profile.processType)
    }
    // The system back goes where the screens' own back goes.
    BackHandler { router.back() }
    // Exactly one screen is composed for the current route; a route not listed below falls through
    // to else and shows nothing.
    when (val route = router.current) {
        is AuthRoute.AuthLoading -> AuthLoadingController(
            viewModel = viewModel<RuntimeViewModel<AuthLoading.State, AuthLoading.Action, AuthLoading.Effect>>(route.key()) {
                // isForcedRegistration is fixed into the interactor when the model under this key
                // is made; the login's forceRegistration pushes a new AuthLoading route with it
                // set to true, which gets a model of its own.
                AuthLoadingViewModelFactory(AuthLoadingInteractor(loginRepository, registration(), config, route.isForcedRegistration))
            },
            // The route version, with the social sign-in launchers; its effect handler
            // shows the login's or registration's step, or closes the flow.
            route = route,
            config = config,
            resultData = resultData,
            resourceMapper = resourceMapper,
            navigationActions = router,
        )

        is AuthRoute.LoginEnter -> LoginEnterController(
            viewModel = viewModel<RuntimeViewModel<LoginEnter.State, LoginEnter.Action, LoginEnter.Effect>>(route.key()) {
                // The login uses the host's loginRepository, the same instance the loading,
                // password, email confirm, phone confirm, account choice, finishing and OAuth
                // screens get.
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
                    // The phone of a confirm-phone step is kept; the confirm-email step shows the entered email.
                    is LoginEnter.Effect.ShowProcess -> when (val process = effect.process) {
                        is LoginProcessConfirmPhone -> {
                            // Stored before navigating, so the phone is already in resultData when
                            // the phone confirm screen is composed with it.
                            resultData.phone = process.phone
                            router.showProcess(process, route)
                        }
                        is LoginProcessConfirmEmail -> router.showProcess(process.copy(email = effect.email), route)
                        else -> router.showProcess(process, route)
                    }
                    // A restart pushes AuthLoading with its default arguments, unlike
                    // forceRegistration; any other effect is ignored by this callback.
                    LoginEnter.Effect.RestartProcess -> router.navigate(AuthRoute.AuthLoading(), route)
                    else -> Unit
                }
            },
        )

        is AuthRoute.PasswordEnter -> PasswordEnterController(
            viewModel = viewModel(route.key()) {
                // The recovery repository reads config.accessToken through its own lambda, which
                // gives an empty string for a missing token, the same as token.
                val recovery = PasswordRecoveryRepository(retrofit.create(PasswordRecoveryApi::class.java)) { config.accessToken.orEmpty() }
                // route.processId is fixed into the interactor, so another process needs another
                // route, and with it another key and model.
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

        is AuthRoute.AcceptTerms -> AcceptTermsController(
            viewModel = viewModel(route.key()) {
                // Enrollment reads the token through its own lambda over config.accessToken rather
                // than through the module.
                val enrollment = EnrollmentRepository(retrofit.create(EnrollmentApi::class.java)) { config.accessToken.orEmpty() }
                AcceptTermsViewModelFactory(AcceptTermsInteractor(enrollment), null)
            },
            route = route,
            config = config,
            resourceMapper = resourceMapper,
            navigationActions = router,
        )

        is AuthRoute.EmailEnter -> EmailEnterController(
            viewModel = viewModel(route.key()) {
                // The email entry gets both the email-change repository and a registration
                // repository, built by calling registration().
                EmailEnterViewModelFactory(ChangeEmailCommandHandler(api.emailChangeRepository(retrofit, token), ServerTimeRepository(), registration()), null)
            },
            route = route,
            config = config,
            remoteConfig = config.remoteConfig ?: RemoteConfig(),
            resourceMapper = resourceMapper,
            navigationActions = router,
        )

        is AuthRoute.EmailConfirm -> EmailConfirmController(
            viewModel = viewModel(route.key()) {
                // One interactor holds all four repositories the confirmation may need; which
                // process it confirms reaches the controller as route.processType and processId.
                EmailConfirmViewModelFactory(
                    EmailConfirmInteractor(
                        loginRepository, api.emailChangeRepository(retrofit, token), api.passwordChangeRepository(retrofit, token),
                        api.passwordRecoveryRepository(retrofit, token), ServerTimeRepository()
                    ),
                    null
                )
            },
            config = config.remoteConfig,
            resourceMapper = resourceMapper,
            processType = route.processType,
            productType = config.productType,
            showOffers = route.isCurrentUserAccountEmail,
            processId = route.processId,
            email = route.email,
            codeLength = route.secretLength,
            expireAt = route.expireAt.value,
            nextAvailableFrom = route.nextResendFrom.value,
            onBack = router::back,
            showEffect = { effect ->
                when (effect) {
                    is EmailConfirm.Effect.ShowNextStep -> (effect.process as? Process)?.let { router.navigate(it, route) }
                        ?: router.openProcessStep(effect.process, route)
                    // Asking to change the email goes back to the previous route instead of
                    // pushing a new EmailEnter.
                    EmailConfirm.Effect.ShowEmailEnter -> router.back()
                    // The help texts are read from resources when the effect comes, not at
                    // composition; without an activity both are empty.
                    EmailConfirm.Effect.ShowHelp -> router.navigate(
                        AuthRoute.ConfirmationHelp(
                            activity?.getString(R.string.auth_email_confirmation_help_title).orEmpty(),
                            activity?.getString(R.string.auth_email_confirmation_help_description).orEmpty(),
                        ),
                        route
                    )
                    // A restart here closes the whole flow through the router, while the login's
                    // restart pushes a new AuthLoading.
                    EmailConfirm.Effect.RestartProcess -> router.close()
                    else -> Unit
                }
            },
        )

        // A resent code comes on a route of its own: its screen starts anew under the route's key.
        is AuthRoute.PhoneConfirm -> key(route.key()) {
            // Compose's key drops everything the controller remembered once the route instance
            // changes, even for a route equal in content: two equal routes give keys such as
            // "PhoneConfirm(...)@101" and "PhoneConfirm(...)@202". The view model is asked for
            // under the same string, so both start fresh together.
            PhoneConfirmController(
                viewModel = viewModel(route.key()) {
                    // A phone change confirms its new phone with its own steps.
                    val interactor = if (route.processType == ProcessType.CHANGE_PHONE) {
                        // Only CHANGE_PHONE takes the phone-change repository; the model under
                        // this key keeps the choice made when it was created.
                        PhoneChangeConfirmInteractor(api.phoneChangeRepository(retrofit, token), ServerTimeRepository())
                    } else {
                        // Every other process type goes here, with its processType given to the
                        // handler along with the recovery and login repositories.
                        PhoneConfirmHandler2(api.passwordRecoveryRepository(retrofit, token), ServerTimeRepository(), loginRepository, route.processType)
                    }
                    PhoneConfirmViewModelFactory(interactor, null)
                },
                route = route,
                resultData = resultData,
                productType = config.productType,
                resourceMapper = resourceMapper,
                navigationActions = router,
                showHelp = {
                    router.navigate(
                        AuthRoute.ConfirmationHelp(
                            activity?.getString(R.string.auth_phone_confirmation_help_title).orEmpty(),
                            activity?.getString(R.string.auth_phone_confirmation_help_description).orEmpty(),
                        ),
                        route
                    )
                },
            )
        }

        // part A-wiring: the phone entry (a phone change's new phone, a password recovery's phone).
        is AuthRoute.PhoneEnter -> PhoneEnterController(
            viewModel = viewModel(route.key()) {
                // The country list goes both to the factory, where its first entry starts the
                // form, and to the controller as phoneCountries.
                PhoneEnterViewModelFactory(
                    PhoneEnterInteractor(
                        api.phoneChangeRepository(retrofit, token), api.passwordRecoveryRepository(retrofit, token),
                        ServerTimeRepository(), registration(),
                    ),
                    route.countryCallingCodes
                )
            },
            config = config,
            route = route,
            router = router,
            resultData = resultData,
            processType = route.processType,
            processId = route.processId,
            time = route.expireAt?.value,
            status = null,
            phoneCountries = route.countryCallingCodes,
            resourceMapper = resourceMapper,
            showEffect = { effect ->
                when (effect) {
                    // Identification info is pushed with this route passed along; its screen only
                    // calls router.back.
                    PhoneEnter.Effect.ShowIdentificationInfo -> router.navigate(AuthRoute.IdentificationInfo, route)
                    // A restart from the phone entry closes the flow, as the email confirmation
                    // does.
                    PhoneEnter.Effect.RestartProcess -> router.close()
                    else -> Unit
                }
            },
            onBack = router::back,
        )

        // Matched as a value, not with is; this screen has no view model and takes only the back
        // callback.
        AuthRoute.IdentificationInfo -> IdentificationInfoScreen(onBack = router::back)

        // androidx's viewModelFactory with one initializer turns the screen's creator function
        // into the factory the helper needs.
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

        // The "password changed" screen.
        is AuthRoute.PasswordFinish -> PasswordFinishController(
            viewModel = viewModel(route.key()) { PasswordFinishViewModelFactory() },
            route = route,
            config = config,
            navigationActions = router,
        )

        // The password creation, the account choice and the finishing of the flow.
        is AuthRoute.PasswordCreate -> PasswordCreateController(
            viewModel = viewModel(route.key()) {
                // Recovery and change repositories are built here straight from retrofit, each
                // with its own lambda over config.accessToken, not through the module.
                val recovery = PasswordRecoveryRepository(retrofit.create(PasswordRecoveryApi::class.java)) { config.accessToken.orEmpty() }
                val change = PasswordChangeRepository(retrofit.create(PasswordChangeApi::class.java)) { config.accessToken.orEmpty() }
                // The interactor gets change, recovery and a registration repository from
                // registration(), alongside its own ServerTimeRepository.
                PasswordCreateViewModelFactory(PasswordChangeInteractor(change, recovery, ServerTimeRepository(), registration()), null)
            },
            route = route,
            remoteConfig = config.remoteConfig ?: RemoteConfig(),
            productType = config.productType,
            resourceMapper = resourceMapper,
            navigationActions = router,
        )

        is AuthRoute.SelectAccount -> SelectAccountController(
            viewModel = viewModel(route.key()) {
                // Account choice combines login, enrollment and password recovery; enrollment and
                // recovery read the token through their own lambdas over config.accessToken.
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
                // The finishing interactor reads the account through AccountRepository and gets a
                // registration repository by calling registration() again.
                AuthFinishingSuccessViewModelFactory(
                    AuthFinishingSuccessInteractor(loginRepository, AccountRepository(retrofit.create(AccountApi::class.java)), registration())
                )
            },
            // A change of the profile's account reloads the account with the caller's token.
            route = if (route.processType in changes) route.copy(accessToken = token()) else route,
            resourceMapper = resourceMapper,
            navigationActions = router,
            // The flow ends with RESULT_OK and the account's access token and uid; a change goes
            // back to the profile, which hands the account back when it closes (and tells a new phone).
            finishAuthWithResult = { accessToken, userAccount ->
                if (route.processType in changes) {
                    // Set before the profile is shown, so the profile and any later screen sharing
                    // resultData can see that the account changed.
                    resultData.userAccountWasUpdated = true
                    // Only CHANGE_PHONE keeps its processType on the new profile route:
                    // CHANGE_EMAIL gives PassportProfile(userAccount, null), CHANGE_PHONE gives
                    // PassportProfile(userAccount, CHANGE_PHONE).
                    router.showChangedProfile(AuthRoute.PassportProfile(userAccount, route.processType.takeIf { it == ProcessType.CHANGE_PHONE }))
                } else activity?.run {
                    // The result extras are keyed "accessToken" and "uid"; a caller reading the
                    // result must use these names.
                    setResult(Activity.RESULT_OK, Intent().putExtra("accessToken", accessToken).putExtra("uid", userAccount.uid))
                    // setResult comes before finish, so the result set here is the one the calling
                    // activity receives.
                    finish()
                }
            },
            finish = router::close,
        )

        is AuthRoute.AuthFinishingFailure -> AuthFinishingFailureController(
            viewModel = viewModel(route.key()) { AuthFinishingFailureViewModelFactory() },
            supportPhone = "",
            supportEmail = config.supportEmail,
            failure = resourceMapper.getProcessErrorMessage(route.processError),
            onBack = router::close,
        )

        // The account's profile; its changes go on to the email entry and the password creation.
        is AuthRoute.PassportProfile -> PassportProfileController(
            viewModel = viewModel(route.key()) { passport(route) },
            route = route,
            config = config,
            remoteConfig = config.remoteConfig ?: RemoteConfig(),
            resultData = resultData,
            resourceMapper = resourceMapper,
            navigationActions = router,
            onChangeName = { router.navigate(AuthRoute.Nickname(it.takeIf(String::isNotEmpty)), route) },
        )

        // The profile's name change; the profile comes back with the changed account and the message.
        is AuthRoute.Nickname -> {
            // The owner is read during composition because the nickname callback below runs
            // outside it, where a composition local cannot be read; with no owner, checkNotNull
            // throws IllegalStateException. The callback then asks that store for a model under
            // profile.key(), the key the PassportProfile branch passes to viewModel for that
            // route.
            val owner = checkNotNull(LocalViewModelStoreOwner.current)
            NicknameController(
                viewModel = viewModel(route.key()) { NicknameViewModelFactory(NicknameInteractor(AccountRepository(retrofit.create(AccountApi::class.java)))) },
                route = route,
                resourceMapper = resourceMapper,
                accessToken = config.accessToken.orEmpty(),
                resultData = resultData,
                navigationActions = router,
                onChangeNickname = { account, message ->
                    val profile = AuthRoute.PassportProfile(account = account)
                    router.showChangedProfile(profile)
                    // The new profile's view model takes the changed account before its own reading.
                    @Suppress("UNCHECKED_CAST")
                    val profileModel = ViewModelProvider(owner.viewModelStore, passport(profile)).get(profile.key(), RuntimeViewModel::class.java)
                        as RuntimeViewModel<PassportState, PassportEvent, PassportEffect>
                    profileModel.handleAction(AccountWithMessage(message, account))
                },
            )
        }

        // A social account connected to no account: register it, or log in.
        is AuthRoute.OauthNotFound -> OauthNotFoundController(
            viewModel = viewModel(route.key()) {
                // Builds its registration repository inline with the same call the registration
                // lambda makes.
                val registration = api.registrationV2Repository(retrofit.create(RegistrationV2Api::class.java), lazyOf(config))
                OauthNotFoundViewModelFactory(OauthNotFoundInteractor(loginRepository, registration))
            },
            route = route,
            remoteConfig = config.remoteConfig ?: RemoteConfig(),
            resourceMapper = resourceMapper,
            navigationActions = router,
        )

        else -> Unit
    }
}
