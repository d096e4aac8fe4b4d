package ru.evtatia.sdk.auth.acceptTerms

import ru.evtatia.sdk.auth.api.ProcessType
import ru.evtatia.sdk.auth.api.enrollment.model.EnrollmentProcess
import ru.evtatia.sdk.auth.api.model.Failure

/** The accept-terms screen's state: idle, or the acceptance running. */
sealed interface AcceptTermsState

data object AcceptTermsIdleState : AcceptTermsState

data object AcceptTermsFinishedState : AcceptTermsState

sealed interface AcceptTermsAction

/** The screen is shown for a process of [processType]. */
data class AcceptTermsProcessAction(val processType: ProcessType) : AcceptTermsAction

/** The user accepts the terms of the process [processId]. */
data class AcceptTermsProcessIdEvent(val processId: String) : AcceptTermsAction

data class AcceptTermsSuccess(val process: EnrollmentProcess) : AcceptTermsAction

data class AcceptTermsFailure(val failure: Failure) : AcceptTermsAction

/** What the screen asks its host: go on with the process, or show why it could not. */
sealed interface AcceptTermsEffect {
    data class ShowNextStep(val process: EnrollmentProcess) : AcceptTermsEffect
    data class ShowFailure(val failure: Failure) : AcceptTermsEffect
}
