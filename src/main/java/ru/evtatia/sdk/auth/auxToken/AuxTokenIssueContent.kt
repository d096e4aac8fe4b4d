/*
 * Assembles the aux token issue screen in a composable call. It takes the nearest owner's
 * ViewModelStore, builds repositories and an interactor from the component's APIs, gets a keyed
 * RuntimeViewModel through a factory, and passes it with the activity's token and scopes, the
 * client id and an error mapper to AuxTokenIssueController.
 */
package ru.evtatia.sdk.auth.auxToken

import androidx.compose.runtime.Composable
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewmodel.compose.LocalViewModelStoreOwner
import ru.evtatia.sdk.auth.api.account.AccountRepository
import ru.evtatia.sdk.auth.api.auxAuthorization.AuxAuthorizationRepository
import ru.evtatia.sdk.auth.api.auxAuthorization.AuxAuthorizationRepositoryFactory
import ru.evtatia.sdk.auth.auxToken.di.AuxTokenComponent
import ru.evtatia.sdk.auth.auxToken.impl.AuxTokenInteractor
import ru.evtatia.sdk.auth.auxToken.impl.AuxTokenIssueFactory
import ru.evtatia.sdk.auth.auxToken.presentation.AuxTokenIssueController
import ru.evtatia.sdk.auth.utils.ErrorMessageMapper
import ru.evtatia.sdk.march.RuntimeViewModel

internal class AuxTokenIssueContent(
    private val clientId: String,
    private val activity: AuxTokenIssueActivity,
    private val component: AuxTokenComponent
) {
    /**
     * As an operator invoke, an instance is called like a function, for example content(), from
     * composable code.
     */
    @Composable
    operator fun invoke() {
        // Throws IllegalStateException when no LocalViewModelStoreOwner is provided, because the
        // view model needs an owner's store.
        val viewModelStore = (LocalViewModelStoreOwner.current
            ?: throw IllegalStateException("CompositionLocal LocalViewModelStoreOwner not present"))
            .viewModelStore
        // The view model dependencies are built here from the component's parts
        val auxAuthorizationRepository: AuxAuthorizationRepository =
            AuxAuthorizationRepositoryFactory(component.auxAuthorizationApi)
        val accountRepository = AccountRepository(component.accountApi)
        val interactor = AuxTokenInteractor(auxAuthorizationRepository, accountRepository)
        // The store keeps one instance under the key "AuxTokenIssue", so the factory runs only
        // when none exists yet; the raw class literal is why the cast below is unchecked.
        val viewModel = ViewModelProvider(viewModelStore, AuxTokenIssueFactory(interactor))
            .get("AuxTokenIssue", RuntimeViewModel::class.java)
        // The access token and scopes are read from the activity each time this runs; the token is
        // issued for the client id.
        @Suppress("UNCHECKED_CAST")
        AuxTokenIssueController(
            viewModel as RuntimeViewModel<AuxTokenIssueState, AuxTokenIssueAction, AuxTokenResult>,
            activity.accessToken.value,
            activity.scopes.value,
            clientId,
            ErrorMessageMapper(activity)
        )
    }
}
