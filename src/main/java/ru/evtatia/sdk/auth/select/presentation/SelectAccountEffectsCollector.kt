package ru.evtatia.sdk.auth.select.presentation

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.channels.Channel
import ru.evtatia.sdk.auth.router.AuthRoute
import ru.evtatia.sdk.auth.router.auth.AuthRouter
import ru.evtatia.sdk.auth.select.impl.ChoiceAccountEffect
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
    suspend fun collect(effect: ChoiceAccountEffect) {
        // Every navigate call passes selectAccountRoute along with the step that the process goes
        // on with. Close closes the router instead of going back one step.
        when (effect) {
            is ChoiceAccountEffect.SelectAccount -> router.navigate(effect.login, selectAccountRoute)
            is ChoiceAccountEffect.PerformLogin -> router.navigate(effect.login, selectAccountRoute)
            is ChoiceAccountEffect.PerformRecovery -> router.navigate(effect.login, selectAccountRoute)
            is ChoiceAccountEffect.PasswordRecovery -> router.back()
            is ChoiceAccountEffect.Close -> router.close()
            // A registration or an enrollment starts from the loading, as a forced
            // registration; the flow's config tells one from the other.
            is ChoiceAccountEffect.PerformRegistration, is ChoiceAccountEffect.PerformEnrollment ->
                router.navigate(AuthRoute.AuthLoading(isForcedRegistration = true), selectAccountRoute)
        }
    }
}
