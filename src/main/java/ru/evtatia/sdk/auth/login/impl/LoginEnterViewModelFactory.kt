/*
 * Builds the login enter screen's RuntimeViewModel whatever ViewModel class is requested. Its
 * initial output shows a default Content state, and its logic is LoginEnterBusinessLogic wired to
 * the view model's state and effect callbacks, its action source, the interactor and an optional
 * analytics logger.
 */
package ru.evtatia.sdk.auth.login.impl

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import ru.evtatia.sdk.auth.login.LoginEnter
import ru.evtatia.sdk.march.Out
import ru.evtatia.sdk.march.RuntimeViewModel
import ru.evtatia.sdk.march.input

internal class LoginEnterViewModelFactory(
    private val interactor: LoginEnterInteractor,
    private val analyticsLogger: LoginEnterAnalyticsLogger?
) : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        val viewModel = RuntimeViewModel<LoginEnter.State, LoginEnter.Action, LoginEnter.Effect>(
            featureName = FEATURE_LOGIN_ENTER,
            initial = {
                Out(LoginEnter.State.Content()) {
                    input { showState(state) }
                }
            },
            logic = {
                LoginEnterBusinessLogic(
                    showState,
                    showEffect,
                    source,
                    interactor,
                    analyticsLogger
                )
            }
        )
        // modelClass is never checked, so callers must request a type that RuntimeViewModel
        // satisfies.
        return viewModel as T
    }

    companion object {
        private const val FEATURE_LOGIN_ENTER = "LoginEnter"
    }
}
