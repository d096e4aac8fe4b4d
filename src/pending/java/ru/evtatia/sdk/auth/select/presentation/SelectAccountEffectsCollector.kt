package ru.evtatia.sdk.auth.select.presentation

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.channels.Channel
import ru.evtatia.sdk.auth.router.AuthRoute
import ru.evtatia.sdk.auth.router.auth.AuthRouter
import ru.evtatia.sdk.auth.select.GoBack
import ru.evtatia.sdk.auth.select.NavigateTo
import ru.evtatia.sdk.auth.select.NavigateToOther
import ru.evtatia.sdk.auth.select.NavigateToPayment
import ru.evtatia.sdk.auth.select.NavigateWith
import ru.evtatia.sdk.auth.select.SelectAccountEvent
import ru.evtatia.sdk.auth.select.ShowFailure
import ru.evtatia.sdk.auth.select.ShowLoading
import ru.evtatia.sdk.auth.utils.AuthFailureDispatcher
import ru.evtatia.sdk.auth.utils.ErrorMessageMapper
import ru.evtatia.sdk.guiCompose.views.notice.Notice

/**
 * Handles the effects of the account selection screen.
 */
internal class SelectAccountEffectsCollector(
    private val channel: Channel<Notice>,
    private val accountFormatter: ErrorMessageMapper,
    private val router: AuthRouter,
    private val selectAccountRoute: AuthRoute.SelectAccount,
    private val loading: MutableState<Boolean>,
) {

    /**
     * Collect the given `effect`.
     * @param effect The effect to be collected.
     */
    suspend fun collect(effect: SelectAccountEvent) {
        // Every navigate call passes selectAccountRoute along with the target route. GoBack closes
        // the router instead of going back one step.
        when (effect) {
            is ShowLoading -> loading.value = true
            is ShowFailure -> {
                // The failure is mapped to a user-facing message first, then handed to the
                // dispatcher together with the notice channel.
                val message = accountFormatter.getFailureMessage(effect.failure)
                AuthFailureDispatcher.send(channel, message)
            }
            is NavigateTo -> router.navigate(effect.route, selectAccountRoute)
            is NavigateToPayment -> router.navigate(effect.route, selectAccountRoute)
            is NavigateWith -> router.navigateWith(effect.route, selectAccountRoute)
            is NavigateToOther -> router.navigate(effect.route, selectAccountRoute)
            is GoBack -> router.close()
        }
    }
}
