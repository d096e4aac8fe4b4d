package ru.evtatia.sdk.auth.finishing.success

import ru.evtatia.sdk.auth.api.ProcessType
import ru.evtatia.sdk.auth.api.account.socialAccount.model.BindSocialAccountResult

/**
 * What the screen and the interactor hand to the finishing logic.
 */
sealed class Action

/**
 * One-off effects of the finishing logic.
 */
sealed class Event

/**
 * The finishing screen's state: [Loading], the app consent, or the failure of a step.
 */
sealed class FinishingViewState

typealias TemporaryAuthFinishingSuccessState = FinishingViewState

object Loading : FinishingViewState()

/** Load the signed-in account again with the token that the process gave. */
data class UpdateAccount(
    val processType: ProcessType,
    val accessToken: String,
    val bindSocialAccountResult: BindSocialAccountResult?,
) : Action()

/** The server refused the process's authorization with [error]: the flow shows why. */
data class ShowAcquireFailure(val error: ru.evtatia.sdk.auth.api.model.ProcessError) : Event()
